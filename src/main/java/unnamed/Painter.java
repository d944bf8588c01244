package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's music, one MIDI player a track, through MMAPI. musicOn and volume (0 to 100) are the
 * settings the volume page changes and the record store keeps. Where the machine has no sound
 * device the player cannot be made: the track stays empty and the calls on it do nothing.
 */
public final class Painter {
	public boolean musicOn;
	public int volume = 50;
	private final GameCanvas canvas;
	private final Player[] tracks = new Player[1];

	public Painter(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Plays a MIDI file from the game's resources on the track, loops times, or endlessly when
	 * loops is 0.
	 */
	public void playTrack(int track, String path, int loops) {
		stopTrack(track);
		try {
			Player player = Manager.createPlayer(canvas.getClass().getResourceAsStream(path), "audio/midi");
			player.setLoopCount(loops > 0 ? loops : -1);
			player.realize();
			tracks[track] = player;
			player.start();
		} catch (Exception e) {
			System.out.println("No music: " + e);
		}
	}

	public void stopTrack(int track) {
		if (tracks[track] != null) {
			try {
				tracks[track].stop();
			} catch (MediaException e) {
			}
		}
	}

	public boolean isPlaying(int track) {
		return tracks[track] != null && tracks[track].getState() == Player.STARTED;
	}

	public void setVolume(int track, int level) {
		if (tracks[track] != null) {
			VolumeControl control = (VolumeControl) tracks[track].getControl("VolumeControl");
			if (control != null) {
				control.setLevel(level);
			}
		}
	}

	/**
	 * Starts the track again from silence and raises it to level in five steps over millis ms.
	 */
	public void fadeVolume(int track, int level, int millis) {
		if (tracks[track] == null) {
			return;
		}
		setVolume(track, 0);
		try {
			tracks[track].start();
			for (int step = 1; step <= 5; step++) {
				Thread.sleep(millis / 5);
				setVolume(track, level * step / 5);
			}
		} catch (Exception e) {
			System.out.println("No music: " + e);
		}
	}
}
