// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.shaders;

public enum UniformType {
	UNIFORM_BUFFER, TEXEL_BUFFER
}
