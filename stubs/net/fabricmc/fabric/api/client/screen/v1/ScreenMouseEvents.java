// Stand-in for the host: Fabric's type of this name, with only what Astra calls.
package net.fabricmc.fabric.api.client.screen.v1;

public class ScreenMouseEvents {
}
