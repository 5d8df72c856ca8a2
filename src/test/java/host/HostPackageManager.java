package host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.InputStream;
import java.security.CodeSigner;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's package parser for APK files: Robolectric reads the archive's manifest, and the
 * host checks its JAR (v1) signature as the system would, reporting the signer's certificate.
 * An unsigned archive, or one with an unsigned or differently signed entry, has no signatures.
 * Registered for every test in robolectric.properties.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class HostPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(archiveFilePath, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = signatures(archiveFilePath);
        }
        return info;
    }

    private static Signature[] signatures(String path) {
        CodeSigner signer = null;
        try (JarFile jar = new JarFile(path, true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) { /* reading verifies the entry */ }
                }
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null || signers.length != 1 || (signer != null && !signer.equals(signers[0]))) {
                    return null;
                }
                signer = signers[0];
            }
            return signer == null ? null : new Signature[] {
                    new Signature(signer.getSignerCertPath().getCertificates().get(0).getEncoded())};
        } catch (Exception e) {
            return null;
        }
    }
}
