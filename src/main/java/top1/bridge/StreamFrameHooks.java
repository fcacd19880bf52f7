package top1.bridge;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.LongUnaryOperator;
import java.util.function.UnaryOperator;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Routes the game's frame start and end, its fullscreen switch and monitor query, and the GUI renderer's
 * target through Astra's stream hooks, published as System properties.
 */
final class StreamFrameHooks implements ClassFileTransformer, Opcodes {
    private static final String BEGIN = "astra.stream.begin";
    private static final String END = "astra.stream.end";
    private static final String APPLY = "astra.stream.windowMonitor";
    private static final String MONITOR = "astra.stream.monitor";
    private static final String GUI_TARGET = "astra.stream.guiTarget";
    private static final String CLIENT = "net/minecraft/class_310";
    private static final String WINDOW = "net/minecraft/class_1041";
    private static final String GUI_RENDERER = "net/minecraft/class_11228";
    private static volatile boolean available;

    private Instrumentation instrumentation;
    private Class<?>[] classes;
    private int transformed;
    private RuntimeException transformFailure;

    static boolean available() { return available; }

    void install(Instrumentation instrumentation) throws Exception {
        if (this.instrumentation != null) return;
        ClassLoader loader = class_310.class.getClassLoader();
        classes = new Class<?>[] { class_310.class, Class.forName("net.minecraft.class_1041", false, loader),
            Class.forName("net.minecraft.class_11228", false, loader) };
        for (Class<?> type : classes) {
            if (!instrumentation.isRetransformClassesSupported() || !instrumentation.isModifiableClass(type)) {
                throw new IllegalStateException("Stream hooks require render and window retransformation");
            }
        }
        Map<String, Object> hooks = new HashMap<>();
        hooks.put(BEGIN, (Runnable) Bridge::beginStreamFrame);
        hooks.put(END, (Runnable) Bridge::endStreamFrame);
        hooks.put(APPLY, (Consumer<long[]>) request -> {
            if (Bridge.stream != null) Bridge.stream.windowMode.apply(request);
            else GLFW.glfwSetWindowMonitor(request[0], request[1], (int) request[2], (int) request[3],
                (int) request[4], (int) request[5], (int) request[6]);
        });
        hooks.put(MONITOR, (LongUnaryOperator) window -> Bridge.stream != null
            ? Bridge.stream.windowMode.monitor(window) : GLFW.glfwGetWindowMonitor(window));
        hooks.put(GUI_TARGET, (UnaryOperator<Object>) target -> Bridge.stream != null ? Bridge.stream.guiTarget(target) : target);
        System.getProperties().putAll(hooks);
        instrumentation.addTransformer(this, true);
        try {
            transformed = 0;
            transformFailure = null;
            instrumentation.retransformClasses(classes);
            if (transformFailure != null) throw transformFailure;
            if (transformed != 7) throw new IllegalStateException("Stream hooks were not applied");
            this.instrumentation = instrumentation;
            available = true;
        } catch (Exception | LinkageError exception) {
            instrumentation.removeTransformer(this);
            try {
                instrumentation.retransformClasses(classes);
            } catch (Exception | LinkageError restoreFailure) {
                exception.addSuppressed(restoreFailure);
            }
            clearProperties();
            throw exception;
        }
    }

    void close() {
        Instrumentation current = instrumentation;
        instrumentation = null;
        available = false;
        if (current != null) {
            current.removeTransformer(this);
            try {
                current.retransformClasses(classes);
            } catch (Exception | LinkageError exception) {
                System.err.println("[Astra] Stream hook removal failed: " + exception);
            }
        }
        clearProperties();
    }

    private static void clearProperties() {
        for (String key : new String[] { BEGIN, END, APPLY, MONITOR, GUI_TARGET }) System.getProperties().remove(key);
    }

    @Override
    public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
        ProtectionDomain domain, byte[] classfileBuffer) {
        int kind = CLIENT.equals(internalName) ? 1 : WINDOW.equals(internalName) ? 2 : GUI_RENDERER.equals(internalName) ? 4 : 0;
        if (kind == 0 || loader != class_310.class.getClassLoader()) return null;
        try {
            ClassReader reader = new ClassReader(classfileBuffer);
            // New locals go past each method's own.
            Map<String, Integer> maxLocals = new HashMap<>();
            reader.accept(new ClassVisitor(ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    return new MethodVisitor(ASM9) {
                        @Override public void visitMaxs(int maxStack, int locals) { maxLocals.put(name + descriptor, locals); }
                    };
                }
            }, 0);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            int[] hooks = { 0 };
            reader.accept(new ClassVisitor(ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    MethodVisitor delegate = super.visitMethod(access, name, descriptor, signature, exceptions);
                    int local = maxLocals.getOrDefault(name + descriptor, 0);
                    boolean frame = kind == 1 && name.equals("method_1523") && descriptor.equals("(Z)V");
                    return new MethodVisitor(ASM9, delegate) {
                        private void property(String key, String type) {
                            super.visitMethodInsn(INVOKESTATIC, "java/lang/System", "getProperties", "()Ljava/util/Properties;", false);
                            super.visitLdcInsn(key);
                            super.visitMethodInsn(INVOKEVIRTUAL, "java/util/Properties", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", false);
                            super.visitTypeInsn(CHECKCAST, type);
                        }

                        private void run(String key) {
                            property(key, "java/lang/Runnable");
                            super.visitMethodInsn(INVOKEINTERFACE, "java/lang/Runnable", "run", "()V", true);
                        }

                        @Override
                        public void visitCode() {
                            super.visitCode();
                            if (!frame) return;
                            run(BEGIN);
                            hooks[0] |= 1;
                        }

                        @Override
                        public void visitInsn(int opcode) {
                            if (frame && opcode == RETURN) {
                                run(END);
                                hooks[0] |= 2;
                            }
                            super.visitInsn(opcode);
                        }

                        @Override
                        public void visitMethodInsn(int opcode, String owner, String method, String methodDescriptor, boolean iface) {
                            boolean glfw = kind == 2 && opcode == INVOKESTATIC && owner.equals("org/lwjgl/glfw/GLFW");
                            if (glfw && method.equals("glfwSetWindowMonitor") && methodDescriptor.equals("(JJIIIII)V")) {
                                // window, monitor, x, y, width, height, refresh rate -> long[7]
                                for (int i = 0; i < 5; i++) super.visitVarInsn(ISTORE, local + i);
                                super.visitVarInsn(LSTORE, local + 5);
                                super.visitVarInsn(LSTORE, local + 7);
                                property(APPLY, "java/util/function/Consumer");
                                super.visitIntInsn(BIPUSH, 7);
                                super.visitIntInsn(NEWARRAY, T_LONG);
                                for (int i = 0; i < 7; i++) {
                                    super.visitInsn(DUP);
                                    super.visitIntInsn(BIPUSH, i);
                                    if (i < 2) super.visitVarInsn(LLOAD, local + (i == 0 ? 7 : 5));
                                    else {
                                        super.visitVarInsn(ILOAD, local + 6 - i);
                                        super.visitInsn(I2L);
                                    }
                                    super.visitInsn(LASTORE);
                                }
                                super.visitMethodInsn(INVOKEINTERFACE, "java/util/function/Consumer", "accept", "(Ljava/lang/Object;)V", true);
                                hooks[0] |= 8;
                                return;
                            }
                            if (glfw && method.equals("glfwGetWindowMonitor") && methodDescriptor.equals("(J)J")) {
                                super.visitVarInsn(LSTORE, local);
                                property(MONITOR, "java/util/function/LongUnaryOperator");
                                super.visitVarInsn(LLOAD, local);
                                super.visitMethodInsn(INVOKEINTERFACE, "java/util/function/LongUnaryOperator", "applyAsLong", "(J)J", true);
                                hooks[0] |= 16;
                                return;
                            }
                            super.visitMethodInsn(opcode, owner, method, methodDescriptor, iface);
                            if (kind == 4 && owner.equals(CLIENT) && method.equals("method_1522")) {
                                super.visitVarInsn(ASTORE, local);
                                property(GUI_TARGET, "java/util/function/UnaryOperator");
                                super.visitVarInsn(ALOAD, local);
                                super.visitMethodInsn(INVOKEINTERFACE, "java/util/function/UnaryOperator", "apply", "(Ljava/lang/Object;)Ljava/lang/Object;", true);
                                super.visitTypeInsn(CHECKCAST, "net/minecraft/class_276");
                                hooks[0] |= 32;
                            }
                        }
                    };
                }
            }, 0);
            int expected = kind == 1 ? 3 : kind == 2 ? 24 : 32;
            if (hooks[0] != expected) {
                throw new IllegalStateException("Stream hooks mismatch: " + internalName + " expected=" + expected + " actual=" + hooks[0]);
            }
            byte[] result = writer.toByteArray();
            transformed |= kind;
            return result;
        } catch (RuntimeException exception) {
            transformFailure = exception;
            System.err.println("[Astra] Stream hook transform failed: " + exception);
            return null;
        }
    }
}
