/*
 * The game's native library llk: one save, kept as the raw int array in the app's files folder.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define SAVE_NAME "/llk.sav"

/* Opens the save, in the activity's getFilesDir(), with mode; NULL when that fails. */
static FILE *opensave(JNIEnv *env, jobject activity, const char *mode)
{
	char path[4096];
	jclass cls = (*env)->GetObjectClass(env, activity);
	jmethodID getFilesDir = (*env)->GetMethodID(env, cls, "getFilesDir", "()Ljava/io/File;");
	jobject dir = (*env)->CallObjectMethod(env, activity, getFilesDir);
	if (dir == NULL || (*env)->ExceptionCheck(env))
		return NULL;
	jclass fileCls = (*env)->GetObjectClass(env, dir);
	jmethodID getPath = (*env)->GetMethodID(env, fileCls, "getAbsolutePath", "()Ljava/lang/String;");
	jstring jpath = (jstring) (*env)->CallObjectMethod(env, dir, getPath);
	if (jpath == NULL || (*env)->ExceptionCheck(env))
		return NULL;
	const char *p = (*env)->GetStringUTFChars(env, jpath, NULL);
	int ok = strlen(p) + strlen(SAVE_NAME) < sizeof(path);
	if (ok) {
		strcpy(path, p);
		strcat(path, SAVE_NAME);
	}
	(*env)->ReleaseStringUTFChars(env, jpath, p);
	return ok ? fopen(path, mode) : NULL;
}

JNIEXPORT jint JNICALL Java_com_melsalia_llk_LianliankanActivity_haverec(JNIEnv *env, jobject thiz)
{
	FILE *f = opensave(env, thiz, "rb");
	if (f == NULL)
		return 0;
	fclose(f);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_melsalia_llk_LianliankanActivity_savegame(JNIEnv *env, jobject thiz, jintArray buffer)
{
	FILE *f = opensave(env, thiz, "wb");
	if (f == NULL)
		return 0;
	jsize len = (*env)->GetArrayLength(env, buffer);
	jint *dat = (*env)->GetIntArrayElements(env, buffer, NULL);
	size_t written = fwrite(dat, sizeof(jint), len, f);
	(*env)->ReleaseIntArrayElements(env, buffer, dat, JNI_ABORT);
	return fclose(f) == 0 && written == (size_t) len;
}

JNIEXPORT jint JNICALL Java_com_melsalia_llk_LianliankanActivity_loadgame(JNIEnv *env, jobject thiz, jintArray buffer)
{
	FILE *f = opensave(env, thiz, "rb");
	if (f == NULL)
		return 0;
	jsize len = (*env)->GetArrayLength(env, buffer);
	jint *dat = (*env)->GetIntArrayElements(env, buffer, NULL);
	size_t n = fread(dat, sizeof(jint), len, f);
	(*env)->ReleaseIntArrayElements(env, buffer, dat, 0);
	fclose(f);
	return n > 0;
}
