/*
 * Stand-in for the native library behind info.bramevik.framework.lib.NBlib, whose real build can't be had.
 * It decodes nothing: de() looks the value it is given up in the settings file named at build time
 * (-DNBLIB_CONF, stubs/native/nblib.conf) and returns the address given there, or null for a value the file
 * lacks. nl() gives no key, so billing stays unpaid. Build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -DNBLIB_CONF='"<abs path>/nblib.conf"'
 *       -o libnblib.so nblib.c
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_info_bramevik_framework_lib_NBlib_de(JNIEnv *env, jclass cls, jstring value) {
    char line[1024], *address = NULL;
    const char *key;
    FILE *f;
    if (value == NULL || (f = fopen(NBLIB_CONF, "r")) == NULL) return NULL;
    key = (*env)->GetStringUTFChars(env, value, NULL);
    while (address == NULL && fgets(line, sizeof line, f) != NULL) {
        char *k = strtok(line, " \t\r\n"), *v = strtok(NULL, " \t\r\n");
        if (k != NULL && v != NULL && k[0] != '#' && strcmp(k, key) == 0) address = v;
    }
    fclose(f);
    (*env)->ReleaseStringUTFChars(env, value, key);
    return address == NULL ? NULL : (*env)->NewStringUTF(env, address);
}

JNIEXPORT jstring JNICALL Java_info_bramevik_framework_lib_NBlib_nl(JNIEnv *env, jclass cls, jstring value) {
    return (*env)->NewStringUTF(env, "");
}
