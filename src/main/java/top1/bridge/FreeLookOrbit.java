/*
 * Rewrites two game classes so that one mouse-delta call and two camera calls go through hook
 * functions, whose behaviour follows the active flag. install stores three functions in the system
 * properties and then registers itself as a retransforming transformer. The rewritten bytecode
 * fetches each function from System.getProperties() on every call, so the hooks see yaw, pitch and
 * active as they change. enable and reset switch the state the hooks read, and close removes the
 * transformer and retransforms again so the classes lose the hooks.
 */
package top1.bridge;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_746;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class FreeLookOrbit implements ClassFileTransformer, Opcodes {
    /**
     * These keys must match the strings property() embeds in the rewritten bytecode, since that
     * bytecode looks the hooks up by them.
     */
    private static final String MOUSE = "astra.freelook.mouse";
    private static final String ANGLES = "astra.freelook.angles";
    private static final String CLIP = "astra.freelook.clip";

    private Instrumentation instrumentation;
    private Class<?> mouseClass;
    private Class<?> cameraClass;
    private MenuSettings settings;
    /**
     * Read by the hook lambdas on every call: while true, mouse deltas feed yaw and pitch instead
     * of the original call, and those angles replace the camera's.
     */
    private boolean active;
    private float yaw;
    private float pitch;
    /**
     * The method_31044 value saved by enable for reset to restore; null when there is nothing to
     * restore.
     */
    private class_5498 perspective;

    void install(Instrumentation instrumentation, MenuSettings settings, ModuleManager modules) throws Exception {
        this.instrumentation = instrumentation;
        this.settings = settings;
        // Passing false loads the classes through class_310's loader without running their static
        // initialisers.
        mouseClass = Class.forName("net.minecraft.class_312", false, class_310.class.getClassLoader());
        cameraClass = Class.forName("net.minecraft.class_4184", false, class_310.class.getClassLoader());
        // Checked before anything is registered, so a refused install leaves nothing to undo.
        if (!instrumentation.isRetransformClassesSupported() || !instrumentation.isModifiableClass(mouseClass) || !instrumentation.isModifiableClass(cameraClass)) {
            throw new IllegalStateException("Free Look requires class retransformation");
        }
        // Hooks are published before retransformation because the rewritten methods look them up
        // at call time; the system properties are reachable from bytecode in any class loader,
        // since java.lang.System is visible to all of them.
        System.getProperties().put(MOUSE, (BiConsumer<Object, double[]>) (player, values) -> {
            // Deltas consumed by modules.freecamMouse go no further. While active they turn the
            // angles at 0.15 per unit: dx 10 adds 1.5 to yaw, and pitch 89 with dy 20 gives 92,
            // clamped to 90.
            if (modules.freecamMouse(values[0], values[1])) return;
            if (active) {
                FreeLookOrbit.this.yaw += (float) (values[0] * 0.15);
                FreeLookOrbit.this.pitch = Math.clamp(FreeLookOrbit.this.pitch + (float) (values[1] * 0.15), -90.0F, 90.0F);
            } else {
                // When inactive, the deltas pass through modules.mouseUpdate and then reach the
                // method_5872 call that the rewrite removed.
                double[] processed = modules.mouseUpdate(values[0], values[1]);
                ((class_746) player).method_5872(processed[0], processed[1]);
            }
        });
        // When inactive, the incoming array is returned as is, so the original call receives its
        // own angles.
        System.getProperties().put(ANGLES, (Function<float[], float[]>) values -> active ? new float[] { yaw, pitch } : values);
        // clipped is the method_19318 result and unclipped is its argument. The argument wins only
        // while active and the setting reads true; a missing key counts as true.
        System.getProperties().put(CLIP, (BiFunction<Float, Float, Float>) (clipped, unclipped) -> active && Boolean.parseBoolean(settings.values.getOrDefault("Free Look.clipWalls", "true")) ? unclipped : clipped);
        // The true argument makes the transformer retransform-capable, which retransformClasses
        // needs in order to run it on classes that are already loaded.
        instrumentation.addTransformer(this, true);
        try {
            instrumentation.retransformClasses(mouseClass, cameraClass);
        } catch (Exception exception) {
            instrumentation.removeTransformer(this);
            clear();
            throw exception;
        }
    }

    /**
     * Returns false if install never succeeded, if close has run, or if field_1724 is null. It
     * seeds yaw and pitch from field_1724 so the view starts where it was, saves the current
     * method_31044 value and sets field_26665, and only then sets active.
     */
    boolean enable() {
        class_310 client = class_310.method_1551();
        if (instrumentation == null || client.field_1724 == null) return false;
        yaw = client.field_1724.method_36454();
        pitch = client.field_1724.method_36455();
        perspective = client.field_1690.method_31044();
        client.field_1690.method_31043(class_5498.field_26665);
        active = true;
        return true;
    }

    /**
     * The saved value is written back only if field_1690 still holds field_26665, so a value
     * changed while active is kept.
     */
    void reset() {
        if (active && perspective != null) {
            class_310 client = class_310.method_1551();
            if (client.field_1690.method_31044() == class_5498.field_26665) client.field_1690.method_31043(perspective);
        }
        active = false;
        perspective = null;
    }

    /**
     * The properties and instrumentation are cleared only after retransformation succeeds, because
     * the hooked bytecode reads the properties until it is replaced. Keeping instrumentation after
     * a failure lets close be called again.
     */
    void close() {
        reset();
        if (instrumentation == null) return;
        try {
            instrumentation.removeTransformer(this);
            instrumentation.retransformClasses(mouseClass, cameraClass);
            clear();
            instrumentation = null;
        } catch (Exception exception) {
            System.err.println("[Astra] Free Look hook removal failed: " + exception);
        }
    }

    private void clear() {
        System.getProperties().remove(MOUSE);
        System.getProperties().remove(ANGLES);
        System.getProperties().remove(CLIP);
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] bytes) {
        // Returning null leaves every other class unchanged.
        if (!"net/minecraft/class_312".equals(name) && !"net/minecraft/class_4184".equals(name)) return null;
        try {
            ClassReader reader = new ClassReader(bytes);
            // Passing the reader lets unchanged methods be copied as they are. COMPUTE_MAXS
            // recomputes the max stack and locals, which the extra pushes and slots 19 to 34
            // increase.
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            // Counts rewritten call sites across both method visitors for this class. It is an
            // array so the anonymous classes can update it.
            final int[] mutations = { 0 };
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String methodName, String descriptor, String signature, String[] exceptions) {
                    MethodVisitor base = super.visitMethod(access, methodName, descriptor, signature, exceptions);
                    // Only the (D)V method_1606 of class_312 is rewritten, and within it every
                    // method_5872 (DD)V call.
                    if (name.endsWith("class_312") && methodName.equals("method_1606") && descriptor.equals("(D)V")) {
                        return new MethodVisitor(Opcodes.ASM9, base) {
                            @Override
                            public void visitMethodInsn(int opcode, String owner, String methodName, String descriptor, boolean iface) {
                                if (methodName.equals("method_5872") && descriptor.equals("(DD)V")) {
                                    // Replace the player rotation call with the mouse hook, passing the player and both deltas
                                    mutations[0]++;
                                    // At the call the stack holds the receiver, then the first
                                    // delta, then the second. Storing from the top puts the
                                    // doubles in slots 20-21 and 22-23 (two slots each) and the
                                    // receiver in 19, so they can be pushed again after the
                                    // BiConsumer as receiver, new double[] { d1, d2 }.
                                    super.visitVarInsn(DSTORE, 22);
                                    super.visitVarInsn(DSTORE, 20);
                                    super.visitVarInsn(ASTORE, 19);
                                    property(this, MOUSE, "java/util/function/BiConsumer");
                                    super.visitVarInsn(ALOAD, 19); super.visitInsn(ICONST_2); super.visitIntInsn(NEWARRAY, T_DOUBLE);
                                    super.visitInsn(DUP); super.visitInsn(ICONST_0); super.visitVarInsn(DLOAD, 20); super.visitInsn(DASTORE);
                                    super.visitInsn(DUP); super.visitInsn(ICONST_1); super.visitVarInsn(DLOAD, 22); super.visitInsn(DASTORE);
                                    super.visitMethodInsn(INVOKEINTERFACE, "java/util/function/BiConsumer", "accept", "(Ljava/lang/Object;Ljava/lang/Object;)V", true);
                                    // Returning skips super.visitMethodInsn, so the original call
                                    // is not emitted.
                                    return;
                                }
                                super.visitMethodInsn(opcode, owner, methodName, descriptor, iface);
                            }
                        };
                    }
                    // Every method_19321 in class_4184 matches, whatever its descriptor, and both
                    // rewrites below apply inside it.
                    if (name.endsWith("class_4184") && methodName.equals("method_19321")) {
                        return new MethodVisitor(Opcodes.ASM9, base) {
                            @Override
                            public void visitMethodInsn(int opcode, String owner, String methodName, String descriptor, boolean iface) {
                                if (methodName.equals("method_19325") && descriptor.equals("(FF)V")) {
                                    // Route the camera angles through the hook before the original call
                                    mutations[0]++;
                                    // This is the same reordering with floats. The two arguments
                                    // move to slots 30 and 31, leaving the receiver on the stack,
                                    // and are passed as a float[]; the returned array is kept in
                                    // slot 32 and its two elements are pushed back as the
                                    // arguments.
                                    super.visitVarInsn(FSTORE, 31); super.visitVarInsn(FSTORE, 30);
                                    property(this, ANGLES, "java/util/function/Function");
                                    super.visitInsn(ICONST_2); super.visitIntInsn(NEWARRAY, T_FLOAT);
                                    super.visitInsn(DUP); super.visitInsn(ICONST_0); super.visitVarInsn(FLOAD, 30); super.visitInsn(FASTORE);
                                    super.visitInsn(DUP); super.visitInsn(ICONST_1); super.visitVarInsn(FLOAD, 31); super.visitInsn(FASTORE);
                                    super.visitMethodInsn(INVOKEINTERFACE, "java/util/function/Function", "apply", "(Ljava/lang/Object;)Ljava/lang/Object;", true);
                                    super.visitTypeInsn(CHECKCAST, "[F");
                                    super.visitVarInsn(ASTORE, 32); super.visitVarInsn(ALOAD, 32); super.visitInsn(ICONST_0); super.visitInsn(FALOAD);
                                    super.visitVarInsn(ALOAD, 32); super.visitInsn(ICONST_1); super.visitInsn(FALOAD);
                                }
                                // The method_19325 branch does not return, so control reaches the
                                // final super.visitMethodInsn, which emits the original call using
                                // the hook's values.
                                if (methodName.equals("method_19318") && descriptor.equals("(F)F")) {
                                    // Let the hook choose between the clipped and the requested camera distance
                                    mutations[0]++;
                                    // DUP keeps a copy of the argument in slot 33 while the
                                    // original call still runs, and its result goes to slot 34.
                                    // The BiFunction then receives (result, argument), and its
                                    // unboxed answer takes the result's place on the stack.
                                    super.visitInsn(DUP); super.visitVarInsn(FSTORE, 33);
                                    super.visitMethodInsn(opcode, owner, methodName, descriptor, iface);
                                    super.visitVarInsn(FSTORE, 34);
                                    property(this, CLIP, "java/util/function/BiFunction");
                                    super.visitVarInsn(FLOAD, 34); super.visitMethodInsn(INVOKESTATIC, "java/lang/Float", "valueOf", "(F)Ljava/lang/Float;", false);
                                    super.visitVarInsn(FLOAD, 33); super.visitMethodInsn(INVOKESTATIC, "java/lang/Float", "valueOf", "(F)Ljava/lang/Float;", false);
                                    super.visitMethodInsn(INVOKEINTERFACE, "java/util/function/BiFunction", "apply", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", true);
                                    super.visitTypeInsn(CHECKCAST, "java/lang/Float"); super.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Float", "floatValue", "()F", false);
                                    return;
                                }
                                super.visitMethodInsn(opcode, owner, methodName, descriptor, iface);
                            }
                        };
                    }
                    return base;
                }
            }, 0);
            // A class with no matching call site is reported as an error rather than returned
            // unchanged.
            if (mutations[0] == 0) throw new IllegalStateException("Free Look injection point missing: " + name);
            return writer.toByteArray();
        } catch (RuntimeException exception) {
            System.err.println("[Astra] Free Look transform failed: " + exception);
            throw exception;
        }
    }

    /**
     * Emits the equivalent of (type) System.getProperties().get(key), leaving one reference on the
     * operand stack for the invocation that follows.
     */
    private static void property(MethodVisitor writer, String key, String type) {
        writer.visitMethodInsn(INVOKESTATIC, "java/lang/System", "getProperties", "()Ljava/util/Properties;", false);
        writer.visitLdcInsn(key);
        writer.visitMethodInsn(INVOKEVIRTUAL, "java/util/Properties", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", false);
        writer.visitTypeInsn(CHECKCAST, type);
    }
}
