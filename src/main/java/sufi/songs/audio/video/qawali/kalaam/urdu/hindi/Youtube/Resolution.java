/*
 * Plain holder that pairs an id with resolution, format and type strings plus a ResolutionNote;
 * the constructor copies its five arguments into the public fields unchanged.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Youtube;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.ResolutionNote;

public class Resolution {

	public String id;
	public String resolution;
	public String format;
	public String type;
	public ResolutionNote notes;

	public Resolution(String id, String r, String f, String t,
			ResolutionNote notes) {
		this.id = id;
		this.resolution = r;
		this.format = f;
		this.type = t;
		this.notes = notes;
	}

}
