/* Stand-in of TensorFlow Lite's native library (libtensorflowlite_jni), whose builds are Android-only:
   it loads on this machine so that the Application starts. It declares the JNI version it needs. */
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
