/*
 * Serializable holder of one favourite's fields, read back through getters. Act_Player shows name
 * and builds the play address from hash, index and engineID.
 */
package info;

import java.io.Serializable;

/**
 * One favourite of the user, as the server lists it. Adp_LV_Collection hands it to Act_Player as the
 * extra "Info_Collection".
 */
public class Info_Collection implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String hash;
	private String index;
	private String engineID;
	private String id;

	public Info_Collection(String name, String hash, String index, String ct, String engineID, String id) {
		this.name = name;
		this.hash = hash;
		this.index = index;
		this.engineID = engineID;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getHash() {
		return hash;
	}

	public String getIndex() {
		return index;
	}

	public String getEngineID() {
		return engineID;
	}

	public String getId() {
		return id;
	}
}
