/*
 * Declares one callback receiving a string, an integer result code and a result object.
 */
package unnamed;

public interface ResponseListener {
	public void onResult(String rcString, int resultCode, Object result);
}
