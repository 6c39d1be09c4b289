/*
 * Stand-in for Zebra's CoreScanner JNI library (libcs-jniscale) and the devices behind it.
 * Not the real driver: every native of com.zebra.jpos.jniscale.JCoreScaleNative is handed
 * to corescanner.CoreScannerStandIn (stubs/java), which plays the devices of a device file.
 */
#include <jni.h>

static jint forward(JNIEnv *env, const char *name, jobject arg)
{
	jclass cls = (*env)->FindClass(env, "corescanner/CoreScannerStandIn");
	if (cls == NULL)
		return -1;
	jmethodID method = (*env)->GetStaticMethodID(env, cls, name, "(Ljava/lang/Object;)I");
	if (method == NULL)
		return -1;
	return (*env)->CallStaticIntMethod(env, cls, method, arg);
}

#define NATIVE(name) \
	JNIEXPORT jint JNICALL Java_com_zebra_jpos_jniscale_JCoreScaleNative_##name(JNIEnv *env, jobject self, jobject arg) \
	{ return forward(env, #name, arg); }

#define NATIVE_VOID(name) \
	JNIEXPORT void JNICALL Java_com_zebra_jpos_jniscale_JCoreScaleNative_##name(JNIEnv *env, jobject self, jobject arg) \
	{ forward(env, #name, arg); }

JNIEXPORT void JNICALL Java_com_zebra_jpos_jniscale_JCoreScaleNative_Initiate(JNIEnv *env, jobject self)
{
	forward(env, "Initiate", NULL);
}

NATIVE(GetScanners)
NATIVE(Open)
NATIVE(Close)
NATIVE(ExecCommand)
NATIVE(ExecCommandAsync)
NATIVE_VOID(readEvents)
NATIVE_VOID(readPNPEvents)
