package net.privoto;

import java.io.InputStream;

import javazoom.jl.player.Player;

import net.privoto.components.Frame;
import net.privoto.utils.BaseUtils;

/**
 * Plays classpath mp3 resources through JLayer's Player, each on its own thread; at most four
 * thread references are kept, in a ring of slots.
 */
public class MusPlay {
	private Player player;
	private static Thread[] threads = new Thread[4];
	int num = 0;

	public void Click() {
		if (Frame.sounds.isSelected()) {
			play("/assets/sounds/button/button_press.mp3");
		}
	}

	public void started() {
		Integer min = 1;
		Integer max = 11;
		// voice is drawn from 1..13; a roll of 11 narrows the music range from 1..11 to 6..9.
		Integer voice = getRandomIntegerBetweenRange(1, 13);
		if (voice == 11) {
			min = 6;
			max = 9;
		}
		Integer mus = getRandomIntegerBetweenRange(min, max);

		Thread startSnd = new Thread(() -> {
			try {
				play("/assets/sounds/other/start/voice/voice" + voice + ".mp3");
				// play() returns once its thread has started, so this only delays the music start
				// by 100 ms and the voice and music overlap.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			play("/assets/sounds/other/start/mus" + mus + ".mp3");
		});

		// The thread is always built but only started when the "sounds" property is true, which is
		// the default.
		if (BaseUtils.getPropertyBoolean("sounds", true)) {
			startSnd.start();
		}

	}

	public void buttonClose() {
		if (Frame.sounds.isSelected()) {
			play("/assets/sounds/button/button_close.mp3");
		}
	}

	public void buttonMouseOver() {
		if (Frame.sounds.isSelected()) {
			play("/assets/sounds/button/button_mouse_over.mp3");
		}
	}

	public void combobox_sound(Boolean state) {
		String snd_name = "";
		if (state) {
			snd_name = "/assets/sounds/combobox/combobox_on.mp3";
		} else {
			snd_name = "/assets/sounds/combobox/combobox_off.mp3";
		}
		if (Frame.sounds.isSelected()) {
			play(snd_name);
		}
	}

	public void checkbox_sound(Boolean state) {
		String snd_name = "";
		String filepath = "/assets/sounds/checkbox/";
		if (state) {
			snd_name = "checkbox_toggle_on.mp3";
		} else if (!state) {
			snd_name = "checkbox_toggle_off.mp3";
		}
		if (Frame.sounds.isSelected()) {
			play(filepath + snd_name);
		}
	}

	public void playSound(String snd_name) {
		play(snd_name);
	}

	public static Integer getRandomIntegerBetweenRange(Integer min, Integer max) {
		// Both ends are inclusive: for min 6 and max 9, Math.random()*4 floors to 0..3, giving
		// 6..9.
		return (int) (Math.random() * ((max - min) + 1)) + min;
	}

	/**
	 * Only the most recently created player is closed.
	 */
	public void close() {
		if (player != null)
			player.close();
	}

	/**
	 * Plays a sound resource from the classpath on a separate thread.
	 * 
	 * @param filename the resource path of the file that is going to be played
	 */
	public void play(final String filename) {

		try {
			InputStream is = this.getClass().getResourceAsStream(filename);
			player = new Player(is);
		} catch (Exception e) {
			System.out.println("Problem playing file " + filename);
			e.printStackTrace();

		}

		// Each thread plays the player made for it, even when another sound starts before it runs.
		final Player current = player;
		threads[num] = new Thread() { // Создаётся анинимный внутренний класс, представитель которого
										// наследуется от
										// класса Thread
			public void run() { // Переопределение метода run(), в методе происходит воспроизведение музыки
				try {
					current.play();
				} catch (Exception e) {
				}
			}
		};
		// После инициализации представитель класса можно стартовать.
		threads[num].start();
		// num cycles 0..3, so a new sound overwrites the oldest slot while that earlier thread
		// keeps running.
		num++;
		if (num > 3) {
			num = 0;
		}

	}

	public static void clear() { // Затираем ссылки у потоков для сборщика мусора.
		threads = null;
	}
}
