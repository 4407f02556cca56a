/*
 * Reads a whole case file into memory, from http/https through WebDAVClient or from a file URI. If
 * LeoEncryption recognises the bytes as encrypted it decrypts them, and it hands the plain bytes
 * to StorageInputStream. It also overrides object loading so that NamedObject instances are read
 * according to the stored version and are finished with doPostCreate.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.web.WebDAVClient;

import ifactory.leonardo.model.encryption.LeoEncryption;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LeonardoInputStream extends StorageInputStream {

    public LeonardoInputStream(URI uri) throws IOException {
        super(getInputStream(uri));
    }

    private static InputStream getInputStream(URI uri) throws IOException {
        // Any scheme other than http, https or file throws SchemeRuntimeException before anything
        // is read.
        final byte[] storedBytes = switch (uri.getScheme()) {
            case "http", "https" -> readUrl(uri.toURL());
            case "file" -> Files.readAllBytes(Paths.get(uri));
            default -> throw new SchemeRuntimeException("wrong scheme");
        };

        // Plain bytes pass through unchanged, so both encrypted and unencrypted cases can be read.
        final byte[] plainBytes = LeoEncryption.isEncrypted(storedBytes)
                ? LeoEncryption.decrypt(storedBytes)
                : storedBytes;
        return new ByteArrayInputStream(plainBytes);
    }

    private static byte[] readUrl(URL url) throws IOException {
        // try-with-resources closes the WebDAV stream after all its bytes have been read.
        try (java.io.InputStream webDavInputStream = WebDAVClient.getInstance().getInputStream(url)) {
            return webDavInputStream.readAllBytes();
        }
    }

    @Override
    protected Object loadAlienObject (Class<?> objectClass)
            throws IOException, InstantiationException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (NamedObject.class.isAssignableFrom(objectClass)) {
            // When the versions match, the superclass loading is used. Otherwise the object is
            // built through its no-argument constructor and reads its own fields for that version,
            // so every NamedObject subclass needs an accessible no-argument constructor.
            // doPostCreate runs in both branches.
            if (sameVersion()) {
                final NamedObject newObj = (NamedObject) super.loadAlienObject(objectClass);
                newObj.doPostCreate();
                return newObj;
            } else {
                final NamedObject newObj = (NamedObject) objectClass.getDeclaredConstructor().newInstance();
                newObj.readFields(this, version);
                newObj.doPostCreate();
                return newObj;
            }
        } else {
            return super.loadAlienObject(objectClass);
        }

    }
}
