package top1.bridge;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.function.BooleanSupplier;

import net.minecraft.class_310;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class SilentTotemHooks implements ClassFileTransformer, Opcodes {
    private static final String GATE = "astra.silentTotem.inputLocked";

    private Instrumentation instrumentation;
    private Class<?> clientClass;
    private Class<?> mouseClass;
    private BooleanSupplier gate;
    private int transformed;
    private RuntimeException transformFailure;

    void install(Instrumentation instrumentation, BooleanSupplier inputLocked)
        throws Exception {
        if (this.instrumentation != null) return;
        clientClass = class_310.class;
        mouseClass = Class.forName("net.minecraft.class_312", false,
            clientClass.getClassLoader());
        if (!instrumentation.isRetransformClassesSupported()
            || !instrumentation.isModifiableClass(clientClass)
            || !instrumentation.isModifiableClass(mouseClass)) {
            throw new IllegalStateException(
                "Silent Totem requires input hook retransformation");
        }

        gate = inputLocked;
        System.getProperties().put(GATE, gate);
        instrumentation.addTransformer(this, true);
        try {
            transformed = 0;
            transformFailure = null;
            instrumentation.retransformClasses(clientClass, mouseClass);
            if (transformFailure != null) throw transformFailure;
            if (transformed != 3) throw new IllegalStateException(
                "Silent Totem input hooks were not applied");
            this.instrumentation = instrumentation;
        } catch (Exception | LinkageError exception) {
            instrumentation.removeTransformer(this);
            System.getProperties().remove(GATE, gate);
            try {
                instrumentation.retransformClasses(clientClass, mouseClass);
            } catch (Exception | LinkageError restoreFailure) {
                exception.addSuppressed(restoreFailure);
            }
            gate = null;
            throw exception;
        }
    }

    boolean available() { return instrumentation != null; }

    void close() {
        Instrumentation current = instrumentation;
        instrumentation = null;
        if (gate != null) System.getProperties().remove(GATE, gate);
        gate = null;
        if (current == null) return;
        current.removeTransformer(this);
        try {
            current.retransformClasses(clientClass, mouseClass);
        } catch (Exception | LinkageError exception) {
            System.err.println("[Astra] Silent Totem input hook removal failed: " + exception);
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String internalName,
        Class<?> redefined, ProtectionDomain domain, byte[] classfileBuffer) {
        boolean client = "net/minecraft/class_310".equals(internalName);
        boolean mouse = "net/minecraft/class_312".equals(internalName);
        if ((!client && !mouse) || loader != clientClass.getClassLoader()) return null;

        try {
            ClassReader reader = new ClassReader(classfileBuffer);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            int[] matches = { 0 };
            ClassVisitor visitor = new ClassVisitor(ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name,
                    String descriptor, String signature, String[] exceptions) {
                    MethodVisitor delegate = super.visitMethod(access, name,
                        descriptor, signature, exceptions);
                    boolean keyboard = client && name.equals("method_1508")
                        && descriptor.equals("()V");
                    boolean cursor = mouse && name.equals("method_1598")
                        && descriptor.equals("(JDD)V");
                    boolean click = mouse && name.equals("method_1606")
                        && descriptor.equals("(D)V");
                    if (!keyboard && !cursor && !click) return delegate;
                    matches[0]++;
                    return new MethodVisitor(ASM9, delegate) {
                        // Returns early from the hooked method while the gate reports input locked.
                        @Override
                        public void visitCode() {
                            super.visitCode();
                            Label notSupplier = new Label();
                            Label run = new Label();
                            super.visitMethodInsn(INVOKESTATIC,
                                "java/lang/System", "getProperties",
                                "()Ljava/util/Properties;", false);
                            super.visitLdcInsn(GATE);
                            super.visitMethodInsn(INVOKEVIRTUAL,
                                "java/util/Properties", "get",
                                "(Ljava/lang/Object;)Ljava/lang/Object;", false);
                            super.visitInsn(DUP);
                            super.visitTypeInsn(INSTANCEOF,
                                "java/util/function/BooleanSupplier");
                            super.visitJumpInsn(IFEQ, notSupplier);
                            super.visitTypeInsn(CHECKCAST,
                                "java/util/function/BooleanSupplier");
                            super.visitMethodInsn(INVOKEINTERFACE,
                                "java/util/function/BooleanSupplier", "getAsBoolean",
                                "()Z", true);
                            super.visitJumpInsn(IFEQ, run);
                            super.visitInsn(RETURN);
                            super.visitLabel(notSupplier);
                            super.visitFrame(F_SAME1, 0, null, 1,
                                new Object[] { "java/lang/Object" });
                            super.visitInsn(POP);
                            super.visitLabel(run);
                            super.visitFrame(F_SAME, 0, null, 0, null);
                        }
                    };
                }
            };
            reader.accept(visitor, 0);
            int expected = client ? 1 : 2;
            if (matches[0] != expected) {
                throw new IllegalStateException("Silent Totem input hooks mismatch: "
                    + internalName + " expected=" + expected + " actual=" + matches[0]);
            }
            byte[] result = writer.toByteArray();
            transformed |= client ? 1 : 2;
            return result;
        } catch (RuntimeException exception) {
            transformFailure = exception;
            System.err.println("[Astra] Silent Totem input transform failed: " + exception);
            return null;
        }
    }
}
