/*
 * Holds the launcher's user-facing Russian strings as static fields: button labels, screen
 * captions, option labels and templates for the download and status lines.
 */
package net.privoto.theme;

/**
 * Every string the launcher's screens show. Authorisation, CheckingFiles and NEWSLOADING gain
 * dots on Frame's timer, so they are not final.
 */
public class Message {

	public static final String Auth = "Войти";
	public static final String Game = "Играть";
	public static final String Logout = "Выход";
	public static final String Loading = "Запуск игры";
	public static final String autorisation = "Авторизация";
	public static final String join = "Вход в игру";

	public static String Authorisation = "Авторизация";
	/**
	 * ThreadUtils.auth looks for this same text in the panel's current caption to tell a
	 * login-and-play from a plain login, so the text must stay a prefix of the caption when dots
	 * are added.
	 */
	public static String CheckingFiles = "Проверка файлов";
	public static String NEWSLOADING = "Новости загружаются";

	public static final String autojoin = "Автоматический вход на сервер";
	public static final String fullscreen = "Запускать игру в полном экране";
	public static final String loadnews = "Загружать новости";
	public static final String cleanDir = "Перекачать клиент";
	public static final String sounds = "Звуки лаунчера";

	/**
	 * In each template, %% marks where the value goes.
	 */
	public static final String currentfile = "Файл: %%";
	public static final String totalsize = "Всего: %% МБ";
	public static final String currentsize = "Загружено: %% МБ";
	public static final String downloadspeed = "Скорость: %% МБ/с";
	public static final String leftTime = "Осталось: %% с";
	public static final String McDir = "Папка клиента: %%";
	public static final String state = "Состояние: %%";
}
