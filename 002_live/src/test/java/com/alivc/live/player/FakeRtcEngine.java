package com.alivc.live.player;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcLiveTranscodingParam;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Test stand-in for the RTC engine: keeps the listeners and the last transcoding task and raises
 * nothing by itself, so tests drive the proxy's listeners. Every engine method not written here is
 * generated to do nothing and answer 0/false/null. install() makes it the engine getInstance hands
 * out; uninstall() clears it again.
 */
public abstract class FakeRtcEngine extends AliRtcEngine {
    AliRtcEngineEventListener events;
    AliRtcEngineNotify notify;
    String lastTaskId;
    AliRtcLiveTranscodingParam lastParam;
    AliRtcVideoFormat encoder = AliRtcVideoFormat.AliRtcVideoFormatH264;

    @Override
    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        events = listener;
    }

    @Override
    public void setRtcEngineNotify(AliRtcEngineNotify listener) {
        notify = listener;
    }

    @Override
    public int joinChannel(AliRtcAuthInfo authInfo, String userName) {
        return 0;
    }

    @Override
    public boolean isInCall() {
        return true;
    }

    @Override
    public AliRtcVideoFormat getVideoCodecType(AliRtcVideoCodecKindType kind) {
        return encoder;
    }

    @Override
    public int updatePublishLiveStreamWithTaskId(String taskId, AliRtcLiveTranscodingParam param) {
        lastTaskId = taskId;
        lastParam = param;
        return 0;
    }

    private static Class<?> sImpl;

    static FakeRtcEngine install() throws Exception {
        if (sImpl == null) sImpl = generate();
        FakeRtcEngine engine = (FakeRtcEngine) sImpl.getDeclaredConstructor().newInstance();
        instanceField().set(null, engine);
        return engine;
    }

    private static Class<?> generate() throws Exception {
        String base = Type.getInternalName(FakeRtcEngine.class);
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(Opcodes.V11, Opcodes.ACC_PUBLIC, base + "Impl", null, base, null);
        MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        mv.visitVarInsn(Opcodes.ALOAD, 0);
        mv.visitMethodInsn(Opcodes.INVOKESPECIAL, base, "<init>", "()V", false);
        mv.visitInsn(Opcodes.RETURN);
        mv.visitMaxs(0, 0);
        for (Method m : AliRtcEngine.class.getDeclaredMethods()) {
            if (!Modifier.isAbstract(m.getModifiers()) || written(m)) continue;
            Type ret = Type.getType(m.getReturnType());
            mv = cw.visitMethod(Opcodes.ACC_PUBLIC, m.getName(), Type.getMethodDescriptor(m), null, null);
            switch (ret.getSort()) {
                case Type.VOID:
                    break;
                case Type.OBJECT:
                case Type.ARRAY:
                    mv.visitInsn(Opcodes.ACONST_NULL);
                    break;
                case Type.LONG:
                    mv.visitInsn(Opcodes.LCONST_0);
                    break;
                case Type.FLOAT:
                    mv.visitInsn(Opcodes.FCONST_0);
                    break;
                case Type.DOUBLE:
                    mv.visitInsn(Opcodes.DCONST_0);
                    break;
                default:
                    mv.visitInsn(Opcodes.ICONST_0);
            }
            mv.visitInsn(ret.getOpcode(Opcodes.IRETURN));
            mv.visitMaxs(0, 0);
        }
        return MethodHandles.privateLookupIn(FakeRtcEngine.class, MethodHandles.lookup()).defineClass(cw.toByteArray());
    }

    static void uninstall() throws Exception {
        instanceField().set(null, null);
    }

    private static boolean written(Method m) {
        try {
            FakeRtcEngine.class.getDeclaredMethod(m.getName(), m.getParameterTypes());
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static Field instanceField() throws Exception {
        Field field = AliRtcEngine.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        return field;
    }
}
