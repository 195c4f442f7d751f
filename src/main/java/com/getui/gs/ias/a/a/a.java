/*
 * Sends request bodies to a server by HTTP POST and returns the decoded reply, keeping the fields
 * held in ay current. Before posting, a(String, String) compares ay.ac with the clock and runs b()
 * once that time has passed. post gzips the body, encrypts it with AES under a key derived from
 * ay.Z and ay.aa, and reads a 200 reply back through the reverse chain. A 401 reply makes post
 * call b() and retry once. Errors go to i.a, and the byte-returning methods then return null.
 */
package com.getui.gs.ias.a.a;

import com.getui.gs.ias.a.b.c;
import com.getui.gs.ias.a.c.b;
import com.getui.gs.ias.b.a.a.d;
import com.getui.gs.ias.core.ay;
import com.getui.gs.ias.d.g;
import com.getui.gs.ias.d.i;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p/>
 * Http POST请求： <br>
 * 1. 请求中sid和etype，需要在header中 <br>
 * 2. 数据体gzip后以AES/ECB加密，密钥由sid和密钥后缀派生 <br>
 * <p/>
 * 交换密钥，使用app-key请求。 <br>
 *
 */
public class a {
	/**
	 * Set before the 401 retry and cleared in its finally, so a second 401 inside the retried call
	 * does not exchange again; only post touches it, reached through the synchronized a(String,
	 * String).
	 */
	private static boolean keyExchanged = false;

	private a() {
	}

	/**
	 * Instances carry no state; all working methods are static.
	 */
	public static a a() {
		return new a();
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and closes it, returning null if reading
	 * fails partway.
	 */
	public static byte[] a(InputStream inputStream) {
		ByteArrayOutputStream bout = null;
		try {
			bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}

			return bout.toByteArray();

		} catch (Throwable e) {
			i.a(e);

		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (bout != null) {
					bout.close();
				}

			} catch (Throwable e) {
				i.a(e);
			}
		}

		return null;
	}

	public synchronized static byte[] a(String url, String content) throws UnsupportedEncodingException {
		// ay.ac is treated as a millisecond time; once the clock passes it, b() replaces the
		// fields before this post uses them.
		if (System.currentTimeMillis() > ay.ac) {
			i.b("aes key is expired...");

			b();
		}

		return post(url, content.getBytes("UTF-8"));
	}

	private static byte[] post(String url, byte[] data) {
		HttpURLConnection conn = null;
		GZIPInputStream gis = null;

		try {
			conn = openConnection(url, "POST");

			if (data != null) {
				i.b("【http request】 " + url + "\n" + "sid:" + ay.Z + ", etype:" + ay.ab + "\n"
						  + new String(data));

				// MD5 of the UTF-8 bytes of ay.Z + ay.aa gives 16 bytes, SHA-1 of those gives 20,
				// and the first 16 of those form an AES-128 key.
				byte[] keys = MessageDigest.getInstance("SHA-1").digest(
						  MessageDigest.getInstance("MD5").digest((ay.Z + ay.aa).getBytes("UTF-8")));

				byte[] aesKey = Arrays.copyOf(keys, 16);
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
				// Data is gzipped first, then encrypted; closing the stream writes the gzip
				// trailer and the final padded cipher block, without which the body would be
				// truncated.
				try (GZIPOutputStream gos = new GZIPOutputStream(new CipherOutputStream(conn.getOutputStream(), cipher))) {
					gos.write(data, 0, data.length);
					gos.flush();
				}
			}

			// Reading the response code completes the request; any code other than 200 or 401
			// falls through to a null result.
			if (conn.getResponseCode() == 200) {
				// Derived from the same fields as the request key, so a reply encrypted under the
				// current session decrypts here.
				byte[] keys = MessageDigest.getInstance("SHA-1").digest(
						MessageDigest.getInstance("MD5").digest((ay.Z + ay.aa).getBytes("UTF-8")));
				byte[] aesKey = Arrays.copyOf(keys, 16);
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
				gis = new GZIPInputStream(new CipherInputStream(conn.getInputStream(), cipher));

				byte[] retDats = a(gis);

				i.b("【http response】 " + (retDats != null ? new String(retDats) : "null"));

				return retDats;
			}
			else if (conn.getResponseCode() == 401) {
				i.b("check auth failed, start fetch exchange key...");
				// 每个请求只重新交换一次密钥并重试
				if (!keyExchanged) {
					keyExchanged = true;
					b();
					try {
						// The retry opens a fresh connection, so the sid and etype headers carry
						// the values b() just set.
						return post(url, data);
					} finally {
						keyExchanged = false;
					}
				}
				else {
					i.b("already exchanged key...");
				}
			}

		} catch (Throwable e) {
			i.a(e);
		} finally {
			try {
				if (gis != null) {
					gis.close();
				}
			} catch (Throwable e) {
				i.a(e);
			}

			if (conn != null) {
				conn.disconnect();
			}
		}

		// Reached after a failure, an unhandled status, or a second 401.
		return null;
	}

	/**
	 * Headers are read from ay at open time, with 10-second connect and read timeouts.
	 */
	private static HttpURLConnection openConnection(String urlStr, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestProperty("sid", ay.Z);
		conn.setRequestProperty("etype", ay.ab);
		return conn;
	}

	/**
	 * Synchronized with the posting entry point, so fields are never replaced while a post holds
	 * the class lock.
	 */
	public synchronized static void b() {
		try {
			i.b("exchange aes key...");

			c request = new c();
			request.a(ay.c);
			byte[] retDatas = g.a(ay.al, request.toString().getBytes(), null);

			if (retDatas != null) {
				i.b("【http response】 " + retDatas.length + " bytes");

				b response = b.a(retDatas);
				// Fields change only when a response is parsed; otherwise the previous values stay
				// in use.
				if (response != null) {
					i.b("response aes key received");

					// All four fields are replaced together, then each is also passed to d.d().
					ay.ab = response.c();
					ay.ac = response.b();
					ay.aa = response.d();
					ay.Z = response.a();

					d.d().a(ay.ac);
					d.d().a(ay.aa);
					d.d().b(ay.Z);
					d.d().c(ay.ab);
				}
			}

		} catch (Throwable e) {
			i.a(e);
		}
	}
}
