package Andar;

import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Message popups over the frame in focus, and the application log.
 */
public class ANDARMessages {
	private static final Logger logger = Logger.getLogger("Andar");

	public static void log(String message) {
		logger.info(message);
	}

	public static void popupInformation(String message, String title) {
		JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void popupWarning(String message, String title) {
		JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(), message, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void popupError(String message, String title) {
		JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks with the given buttons and returns the index of the one pressed (JOptionPane.YES_OPTION,
	 * NO_OPTION, ... for the first buttons), or -1 when the dialog is closed.
	 */
	public static int popupOKCancel(String message, String title, Object[] options, String initial) {
		return popupOKCancel(message, title, options, initial, JOptionPane.QUESTION_MESSAGE);
	}

	/** As above, with a JOptionPane message type (ERROR_MESSAGE, ...) for the dialog's icon. */
	public static int popupOKCancel(String message, String title, Object[] options, String initial, int messageType) {
		return JOptionPane.showOptionDialog(ANDARSettings.getFrameInFocus(), message, title,
				JOptionPane.DEFAULT_OPTION, messageType, null, options, initial);
	}

	/** Returns true when the first of the buttons is pressed. */
	public static boolean popupOKCancel(String message, String title, String[] options) {
		return popupOKCancel(message, title, options, options[0]) == 0;
	}
}
