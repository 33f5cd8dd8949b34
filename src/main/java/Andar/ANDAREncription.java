package Andar;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short values with the key named by the setting encryption.key. The same
 * value always gives the same text, so encrypted values can be compared and used as ids.
 * A value stored encrypted is the hex text followed by STORED_MARK.
 */
public class ANDAREncription {

	/** Ends a value that is stored encrypted. */
	private static final String STORED_MARK = "~>";

	private static Cipher getCipher(int mode) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(
				ANDARSettings.getProperty("encryption.key").getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return cipher;
	}

	/** The value encrypted, as hex digits. */
	public static String encryptToHex(String value) {
		try {
			return HexFormat.of().withUpperCase().formatHex(
					getCipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8)));
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain text of hex text from encryptToHex, with or without STORED_MARK; null when it can't. */
	public static String decrypt(String value) {
		String hex = value.endsWith(STORED_MARK) ? value.substring(0, value.length() - STORED_MARK.length()) : value;
		try {
			return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}
}
