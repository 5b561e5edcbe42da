// Stand-in for the program's native simulation engine: the JNI side lives in engine.c beside this
// file, which the build compiles into lib/libJEngine.so. It checks a model's text but does not
// simulate.
package JEngine;

public class Model
{
	public static native String getimethodmname(int k);

	public static native String version();

	public static native String get_engine_info();

	/** Checks each line of a model (brackets that match, an '=' with something on each side);
	    returns null when all hold, else "file: line N: message" ("file: message" for a compiled
	    run or an unknown method). */
	public static native String run(String file, String equations, int method, boolean compiled);
}
