// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

// The render pipelines.
public class class_10799 {
	public static final RenderPipeline field_56883 = RenderPipeline.builder().withLocation(class_2960.method_60655("minecraft", "pipeline/gui_textured")).build();
	public static final RenderPipeline field_59968 = RenderPipeline.builder().withLocation(class_2960.method_60655("minecraft", "pipeline/gui_textured_premultiplied_alpha")).build();
}
