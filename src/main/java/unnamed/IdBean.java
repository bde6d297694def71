/*
 * Serializable base bean holding one String id, inherited by the item classes.
 */
package unnamed;

import java.io.Serializable;

public class IdBean implements Serializable {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
