/*
 * Turns a cookie into a lowercase hex string and back using Java object serialization. encode
 * stores the cookie in the transient field and serializes this object, whose private writeObject
 * writes the cookie's fields in a fixed order. decode turns the hex back into bytes and
 * deserializes them, and readObject rebuilds the cookie through Cookie.Builder. encode returns
 * null on an IOException, and decode returns null on an IOException or ClassNotFoundException.
 */
package com.common.network.http.cookie.persistence;

import okhttp3.Cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializes a cookie to and from a hex string.
 */
public class SerializableCookie implements Serializable {
    private static final String TAG = SerializableCookie.class.getSimpleName();
    /**
     * The cookie is transient, so default serialization skips it and only writeObject and
     * readObject carry its fields.
     */
    private transient Cookie cookie;

    private static final long serialVersionUID = -1;

    /**
     * Called by ObjectOutputStream during writeObject(this). readObject must read the same values
     * in this same order: name, value, expiry, domain, path, then the three flags.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        // -1 for a session cookie, so it comes back without an expiry
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder().name((String) in.readObject()).value((String) in.readObject());
        long expiresAt = in.readLong();
        if (expiresAt != -1)
            builder.expiresAt(expiresAt);
        String domain = (String) in.readObject();
        builder.domain(domain).path((String) in.readObject());
        if (in.readBoolean())
            builder.secure();
        if (in.readBoolean())
            builder.httpOnly();
        // hostOnlyDomain sets the domain again and marks the cookie host-only, so a cookie saved
        // with hostOnly true comes back host-only.
        if (in.readBoolean())
            builder.hostOnlyDomain(domain);
        cookie = builder.build();
    }

    public final String encode(Cookie cookie) {
        this.cookie = cookie;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(byteArrayOutputStream);
            outputStream.writeObject(this);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
        return bytesToHex(byteArrayOutputStream.toByteArray());
    }

    /**
     * Converts the byte array to a lowercase hex string.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte oneByte : bytes) {
            // Masking with 0xff turns a negative byte into 0 to 255, so byte -1 becomes 255 and
            // prints "ff". Values below 16 get a leading zero, so 10 prints "0a".
            int i = oneByte & 0xff;
            if (i < 0x10) sb.append('0');
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    public static Cookie decode(String encodedCookie) {
        // hex string to bytes
        int len = encodedCookie.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex characters becomes one byte: "0a" gives (0 << 4) + 10 = 10, and
            // "ff" gives 240 + 15 = 255, stored as byte -1.
            bytes[i / 2] = (byte) ((Character.digit(encodedCookie.charAt(i), 16) << 4)
                    + Character.digit(encodedCookie.charAt(i + 1), 16));
        }
        ByteArrayInputStream byteArrayInputStream =
                new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        Cookie cookie = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The deserialized object's readObject has already rebuilt the cookie, which is taken
            // from its field here.
            cookie = ((SerializableCookie) objectInputStream.readObject()).cookie;
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }  finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
        return cookie;
    }

}
