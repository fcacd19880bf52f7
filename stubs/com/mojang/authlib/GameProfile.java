// Stand-in for the host: the game's authlib GameProfile, with only what Astra calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
