/* Stand-in for the program's native simulation engine. It names three integration methods and
   checks each line of a model: brackets must match, and a line must hold an '=' with something on
   each side. It does not simulate, and it has no compiler: a compiled run fails. Built by the
   Maven build into lib/libJEngine.so. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <ctype.h>

static const char *methods[] = { "Euler", "RK2", "RK4", NULL };

JNIEXPORT jstring JNICALL Java_JEngine_Model_getimethodmname(JNIEnv *env, jclass c, jint k)
{
	if (k < 0 || k >= (jint) (sizeof(methods) / sizeof(*methods)) - 1)
		return NULL;
	return (*env)->NewStringUTF(env, methods[k]);
}

JNIEXPORT jstring JNICALL Java_JEngine_Model_version(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "0.1 (stand-in)");
}

JNIEXPORT jstring JNICALL Java_JEngine_Model_get_1engine_1info(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "none (stand-in engine, interprets only)");
}

/* Checks one statement; returns a message or NULL. */
static const char *check(const char *s, size_t n)
{
	int depth = 0;
	size_t i;
	for (i = 0; i < n; i++)
	{
		if (s[i] == '(') depth++;
		if (s[i] == ')' && --depth < 0) return "unexpected ')'";
	}
	if (depth) return "missing ')'";
	if (!memchr(s, '=', n)) return "missing '='";
	if (s[0] == '=' || s[n - 1] == '=') return "incomplete equation";
	return NULL;
}

JNIEXPORT jstring JNICALL Java_JEngine_Model_run(JNIEnv *env, jclass c, jstring file, jstring text,
	jint method, jboolean compiled)
{
	const char *name = (*env)->GetStringUTFChars(env, file, NULL);
	const char *t = (*env)->GetStringUTFChars(env, text, NULL), *p = t;
	char buf[512];
	const char *msg = NULL;
	int line = 0;

	if (compiled)
		msg = "no compiler (the stand-in only interprets)";
	else if (method < 0 || method >= (jint) (sizeof(methods) / sizeof(*methods)) - 1)
		msg = "unknown integration method";
	while (!msg && *p)
	{
		const char *end = strchr(p, '\n');
		size_t n = end ? (size_t) (end - p) : strlen(p);
		line++;
		while (n && isspace((unsigned char) *p)) { p++; n--; }
		while (n && isspace((unsigned char) p[n - 1])) n--;
		if (n) msg = check(p, n);
		if (!msg) p = end ? end + 1 : p + strlen(p);
	}
	if (msg && line)
		snprintf(buf, sizeof buf, "%s: line %d: %s", name, line, msg);
	else if (msg)
		snprintf(buf, sizeof buf, "%s: %s", name, msg);
	(*env)->ReleaseStringUTFChars(env, file, name);
	(*env)->ReleaseStringUTFChars(env, text, t);
	return msg ? (*env)->NewStringUTF(env, buf) : NULL;
}
