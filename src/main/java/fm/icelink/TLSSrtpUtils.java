/*
 * Builds and parses the body of the TLS use_srtp extension, which is stored in a TLSDictionary
 * under the key "14". addUseSrtpExtension serializes a TLSUseSrtpData through
 * createUseSrtpExtension and stores the bytes. getUseSrtpExtension looks up the same key and
 * parses the bytes with readUseSrtpExtension. Failures, including the checked exceptions thrown
 * here, leave each method unchanged through rethrow.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.ByteInputStream;
import fm.ByteOutputStream;
import fm.IntegerExtensions;
import fm.NetworkBuffer;

/**
 * RFC 5764 helper methods.
 */
class TLSSrtpUtils {

    public static void addUseSrtpExtension(TLSDictionary extensions, TLSUseSrtpData useSrtpData) {
        // 14 is the use_srtp extension type
        extensions.set(IntegerExtensions.toString(14), createUseSrtpExtension(useSrtpData));
    }

    public static byte[] createUseSrtpExtension(TLSUseSrtpData useSrtpData) {
        try {
            // # Check Arguments
            if (useSrtpData == null) {
                // A checked Exception is allowed here because rethrow lets it escape without a
                // throws clause.
                throw new Exception("Use-SRTP-data cannot be null.");
            }

            ByteOutputStream buf = new ByteOutputStream();

            // The length prefix written next counts bytes, two per profile, so three profiles give
            // a prefix of 6 followed by 6 bytes of profile values.
            int[] protectionProfiles = useSrtpData.getProtectionProfiles();
            // uint16 protectionProfiles<2..2^16-1>
            NetworkBuffer.write16(2 * ArrayExtensions.getLength(protectionProfiles), buf);
            for (int i = 0; i < ArrayExtensions.getLength(protectionProfiles); ++i) {
                NetworkBuffer.write16(protectionProfiles[i], buf);
            }

            // opaque srtp_mki<0..255>;
            NetworkBuffer.writeOpaque8(useSrtpData.getMki(), buf);

            return buf.toArray();
        } catch (Throwable t__) {
            throw rethrow(t__);
        }
    }

    public static TLSUseSrtpData getUseSrtpExtension(TLSDictionary extensions) {
        if (extensions == null) {
            return null;
        }

        // The key is the same decimal string that addUseSrtpExtension uses, and the cast expects
        // the stored value to be the raw extension bytes.
        byte[] extensionData = (byte[]) extensions.get(IntegerExtensions.toString(14));
        return extensionData == null
                ? null
                : readUseSrtpExtension(extensionData);
    }

    public static TLSUseSrtpData readUseSrtpExtension(byte[] extensionValue) {
        try {
            // # Check Arguments
            if (extensionValue == null) {
                throw new Exception("Extension value cannot be null.");
            }

            ByteInputStream buf = new ByteInputStream(extensionValue);

            // uint16 protectionProfiles<2..2^16-1>
            int protectionProfilesLength = NetworkBuffer.read16(buf);
            // A zero length would mean an empty list, which the format forbids, and an odd length
            // such as 5 cannot hold whole 16-bit profiles; both raise alert 50.
            if (protectionProfilesLength < 2 || (protectionProfilesLength & 1) != 0) {
                // 50 is the decode_error alert
                throw new TLSFatalAlert(50);
            }
            // The byte count is halved to get the profile count, so a prefix of 6 yields three
            // entries.
            int[] protectionProfiles = new int[(protectionProfilesLength / 2)];
            for (int i = 0; i < ArrayExtensions.getLength(protectionProfiles); ++i) {
                protectionProfiles[i] = NetworkBuffer.read16(buf);
            }

            // opaque srtp_mki<0..255>
            byte[] mki = NetworkBuffer.readOpaque8(buf);

            // This runs only after every field is read, so it sees just the bytes left past the
            // MKI.
            TLSProtocol.assertEmpty(buf);

            return new TLSUseSrtpData(protectionProfiles, mki);
        } catch (Throwable t__) {
            throw rethrow(t__);
        }
    }

    public TLSSrtpUtils() {
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is, checked or not. The
        // RuntimeException return type is never produced and only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
