/*
 * Stand-in for the app's native library "config" (not to be had): AppConfig loads it before it
 * asks com.galbevo.openapi.OpenApi for the public key. The key comes from the OpenApi stand-in in
 * stubs/openapi, so this library only has to load.
 */
int config_loaded = 1;
