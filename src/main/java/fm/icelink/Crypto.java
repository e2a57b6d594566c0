package fm.icelink;

import fm.BitAssistant;
import fm.Encoding;
import fm.Log;
import fm.NetworkBuffer;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides cryptographic related functionality.
 */
public class Crypto {

    /**
     * Creates a cryptographically secure random sequence of bytes for the 
     * specified length.
     * 
     * @param length 
     *            The number of bytes to generate.
     * @return 
     *            The secure random data.
     */
    public static byte[] secureRandom(int length) {
        SecureRandom rand = new SecureRandom();
        byte[] buffer = new byte[length];
        rand.nextBytes(buffer);
        return buffer;
    }
    
    /**
     * Encrypts the data using AES in CBC mode.
     * 
     * @param key 
     *            The key.
     * @param iv 
     *            The initialization vector.
     * @param data 
     *            The raw data.
     * @param dataIndex
     *            The starting offset of the raw data.
     * @param encryptedData 
     *            The buffer to hold the encrypted data.
     * @param encryptedDataIndex
     *            The starting offset of the buffer.
     * @param length 
     *            The length to encrypt.
     * @return 
     *            The length of the encrypted data. Zero on error.
     */
    public static Integer encryptAes128Cbc(byte[] key, byte[] iv, byte[] data, int dataIndex, byte[] encryptedData, int encryptedDataIndex, int length) {
        return Crypto.<Integer>encryptAesCbc(128, key, iv, data, dataIndex, encryptedData, encryptedDataIndex, length);
    }
    
    /**
     * Encrypts the data using AES in CBC mode.
     * 
     * @param key 
     *            The key.
     * @param iv 
     *            The initialization vector.
     * @param data 
     *            The raw data.
     * @param dataIndex
     *            The starting offset of the raw data.
     * @param encryptedData 
     *            The buffer to hold the encrypted data.
     * @param encryptedDataIndex
     *            The starting offset of the buffer.
     * @param length 
     *            The length to encrypt.
     * @return 
     *            The length of the encrypted data. Zero on error.
     */
    public static Integer encryptAes256Cbc(byte[] key, byte[] iv, byte[] data, int dataIndex, byte[] encryptedData, int encryptedDataIndex, int length) {
        return Crypto.<Integer>encryptAesCbc(256, key, iv, data, dataIndex, encryptedData, encryptedDataIndex, length);
    }
    
    private static Integer encryptAesCbc(int keySizeBits, byte[] key, byte[] iv, byte[] data, int dataIndex, byte[] encryptedData, int encryptedDataIndex, int length) {
        int encryptedDataLength = 0;

        // If we have an incomplete block, we cannot use CBC, so throw an exception.
        if (keySizeBits == 128 || keySizeBits == 192 || keySizeBits == 256) {
            if (length % 16 == 0) {
                try {
                    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                    IvParameterSpec ivSpec = new IvParameterSpec(iv);
                    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                    encryptedDataLength = cipher.doFinal(data, dataIndex, length, encryptedData, encryptedDataIndex);
                }
                catch (Exception ex) {
                    Log.error("Could not encrypt data with AES.", ex);
                    encryptedDataLength = 0;
                }

            }
            else {
                throw sneakyThrow(new Exception("Data length must be a multiple of 16."));
            }
        }
        else {
            throw sneakyThrow(new Exception("Invalid key size."));
        }

        return encryptedDataLength;
    }
    
    /**
     * Decrypts the data using AES in CBC mode.
     * 
     * @param key 
     *            The key.
     * @param iv 
     *            The initialization vector.
     * @param encryptedData 
     *            The buffer to hold the encrypted data.
     * @param encryptedDataIndex
     *            The starting offset of the buffer.
     * @param data 
     *            The raw data.
     * @param dataIndex
     *            The starting offset of the raw data.
     * @param length 
     *            The length to decrypt.
     * @return 
     *            The length of the decrypted data. Zero on error.
     */
    public static int decryptAes128Cbc(byte[] key, byte[] iv, byte[] encryptedData, int encryptedDataIndex, byte[] data, int dataIndex, int length) {
        return Crypto.<Integer>decryptAesCbc(128, key, iv, encryptedData, encryptedDataIndex, data, dataIndex, length);
    }
    
    /**
     * Decrypts the data using AES in CBC mode.
     * 
     * @param key 
     *            The key.
     * @param iv 
     *            The initialization vector.
     * @param encryptedData 
     *            The buffer to hold the encrypted data.
     * @param encryptedDataIndex
     *            The starting offset of the buffer.
     * @param data 
     *            The raw data.
     * @param dataIndex
     *            The starting offset of the raw data.
     * @param length 
     *            The length to decrypt.
     * @return 
     *            The length of the decrypted data. Zero on error.
     */
    public static int decryptAes256Cbc(byte[] key, byte[] iv, byte[] encryptedData, int encryptedDataIndex, byte[] data, int dataIndex, int length) {
        return Crypto.<Integer>decryptAesCbc(256, key, iv, encryptedData, encryptedDataIndex, data, dataIndex, length);
    }
    
    private static int decryptAesCbc(int keySizeBits, byte[] key, byte[] iv, byte[] encryptedData, int encryptedDataIndex, byte[] data, int dataIndex, int length) {
        int dataLength = 0;

        // If we have an incomplete block, we cannot use CBC, so throw an exception.
        if (keySizeBits == 128 || keySizeBits == 192 || keySizeBits == 256) {
            if (length % 16 == 0) {
                try {
                    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                    IvParameterSpec ivSpec = new IvParameterSpec(iv);
                    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                    dataLength = cipher.doFinal(encryptedData, encryptedDataIndex, length, data, dataIndex);
                }
                catch (Exception ex) {
                    Log.error("Could not decrypt data with AES.", ex);
                    dataLength = 0;
                }

            }
            else {
                throw sneakyThrow(new Exception("Data length must be a multiple of 16."));
            }
        }
        else {
            throw sneakyThrow(new Exception("Invalid key size."));
        }

        return dataLength;
    }

    public static RSAKey createRsaKey() {
        RSAKey key = null;
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(1024);
            KeyPair keyPair = keyPairGenerator.genKeyPair();
            PrivateKey privateKey = keyPair.getPrivate();
            PublicKey publicKey = keyPair.getPublic();
            
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec publicKeySpec = keyFactory.getKeySpec(publicKey, RSAPublicKeySpec.class);
            RSAPrivateCrtKeySpec privateKeySpec = keyFactory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);
            
            key = new RSAKey();
            key.setModulus(removePositive(publicKeySpec.getModulus().toByteArray()));
            key.setPublicExponent(removePositive(publicKeySpec.getPublicExponent().toByteArray()));
            key.setPrivateExponent(removePositive(privateKeySpec.getPrivateExponent().toByteArray()));
            key.setPrime1(removePositive(privateKeySpec.getPrimeP().toByteArray()));
            key.setPrime2(removePositive(privateKeySpec.getPrimeQ().toByteArray()));
            key.setExponent1(removePositive(privateKeySpec.getPrimeExponentP().toByteArray()));
            key.setExponent2(removePositive(privateKeySpec.getPrimeExponentQ().toByteArray()));
            key.setCoefficient(removePositive(privateKeySpec.getCrtCoefficient().toByteArray()));
        }
        catch (Exception ex) {
            Log.error("Could not generate RSA key.", ex);
            key = null;
        }
        return key;
    }
    
    private static PrivateKey getPrivateKey(RSAKey key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPrivateCrtKeySpec keySpec = new RSAPrivateCrtKeySpec(
            new BigInteger(addPositive(key.getModulus())),
            new BigInteger(addPositive(key.getPublicExponent())),
            new BigInteger(addPositive(key.getPrivateExponent())),
            new BigInteger(addPositive(key.getPrime1())),
            new BigInteger(addPositive(key.getPrime2())),
            new BigInteger(addPositive(key.getExponent1())),
            new BigInteger(addPositive(key.getExponent2())),
            new BigInteger(addPositive(key.getCoefficient()))
        );
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }
    
    private static PublicKey getPublicKey(RSAKey key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(
            new BigInteger(addPositive(key.getModulus())),
            new BigInteger(addPositive(key.getPublicExponent()))
        );
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /// <summary>
    /// Pads the hash for RSA signing.
    /// </summary>
    /// <param name="hash">The hash.</param>
    /// <param name="modulusLength">The modulus length of the key.</param>
    /// <returns>The padded hash.</returns>
    private static byte[] padHash(byte[] hash, int modulusLength) {
        int length = hash.length;
        byte[] padded = new byte[modulusLength];
        NetworkBuffer.write8(0, padded, 0);
        NetworkBuffer.write8(1, padded, 1); // Type 01 private key block.
        for (int i = 2; i < padded.length - length - 1; i++) {
            NetworkBuffer.write8(255, padded, i);
        }
        int maskIndex = padded.length - length - 1;
        NetworkBuffer.write8(0, padded, maskIndex); // Zero-terminate padding string.
        BitAssistant.copy(hash, 0, padded, (padded.length - length), length);
        return padded;
    }

    /// <summary>
    /// Verifies the padding of a padded hash.
    /// </summary>
    /// <param name="padded">The padded hash.</param>
    /// <param name="hashLength">The length of the hash.</param>
    /// <param name="modulusLength">The modulus length of the key.</param>
    /// <returns>True if the padding is valid.</returns>
    private static boolean verifyPaddedHash(byte[] padded, int hashLength, int modulusLength) {
        boolean numeric = false;
        if (padded.length == modulusLength) {
            if ((NetworkBuffer.read8(padded, 0) & 0xFF) != 0) {
                return numeric;
            }
            if ((NetworkBuffer.read8(padded, 1) & 0xFF) != 1) {
                return numeric;
            }
            for (int i = 2; i < padded.length - hashLength - 1; i++) {

                if ((NetworkBuffer.read8(padded, i) & 0xFF) != 255) {
                    return numeric;
                }
            }
            if ((NetworkBuffer.read8(padded, padded.length - hashLength - 1) & 0xFF) != 0) {
                return numeric;
            }
            numeric = true;
        }
        else if (padded.length == modulusLength - 1) {
            if ((NetworkBuffer.read8(padded, 0) & 0xFF) != 1) {
                return numeric;
            }
            for (int i = 1; i < padded.length - hashLength - 1; i++) {

                if ((NetworkBuffer.read8(padded, i) & 0xFF) != 255) {
                    return numeric;
                }
            }
            if ((NetworkBuffer.read8(padded, padded.length - hashLength - 1) & 0xFF) != 0) {
                return numeric;
            }
            numeric = true;
        }
        return numeric;
    }

    /**
     * Adds a most significant zero byte to the binary sequence to make negative numbers positive.
     * 
     * @param buffer 
     *            The binary sequence.
     * @return 
     *            The same sequence or a copy with a positive byte added.
     */
    private static byte[] addPositive(byte[] buffer) {
        if (buffer.length <= 0 || (buffer[0] & 0x80) != 0) {
            byte[] newBuffer = new byte[buffer.length + 1];
            newBuffer[0] = 0;
            BitAssistant.copy(buffer, 0, newBuffer, 1, buffer.length);
            return newBuffer;
        }
        return buffer;
    }

    /**
     * Removes a most significant zero from the binary sequence.
     * 
     * @param buffer 
     *            The binary sequence.
     * @return 
     *            The same sequence or a copy with a zero byte removed.
     */
    private static byte[] removePositive(byte[] buffer) {
        if (buffer.length % 2 == 1 && buffer[0] == 0) {
            return BitAssistant.subArray(buffer, 1);
        }
        return buffer;
    }

    /**
     * Creates a signature using the MD5-SHA1 combined hash and the RSA algorithm.
     * 
     * @param data 
     *            The bytes to sign.
     * @param key 
     *            The RSA key.
     * @return 
     *            The RSA signature.
     */
    public static byte[] signRsaMd5Sha1(byte[] data, RSAKey key) {
        byte[] padded = padHash(data, key.getModulus().length);

        BigInteger number = new BigInteger(addPositive(padded));
        BigInteger exponent = new BigInteger(addPositive(key.getPrivateExponent()));
        BigInteger modulus = new BigInteger(addPositive(key.getModulus()));

        byte[] signature = removePositive(number.modPow(exponent, modulus).toByteArray());
        int modulusLength = key.getModulus().length;
        if (signature.length < modulusLength) {
            byte[] paddedSignature = new byte[modulusLength];
            BitAssistant.copy(signature, 0, paddedSignature, modulusLength - signature.length, signature.length);
            signature = paddedSignature;
        }
        return signature;
    }
    
    /**
     * Verifies a signature using the MD5-SHA1 combined hash and the RSA algorithm.
     * 
     * @param data 
     *            The bytes that were signed.
     * @param signature 
     *            The signature.
     * @param key 
     *            The RSA key.
     * @return 
     *            True if the key verifies the data with the signature.
     */
    public static boolean verifyRsaMd5Sha1(byte[] data, byte[] signature, RSAKey key) {
        boolean matches = false;

        BigInteger number = new BigInteger(addPositive(signature));
        BigInteger exponent = new BigInteger(addPositive(key.getPublicExponent()));
        BigInteger modulus = new BigInteger(addPositive(key.getModulus()));

        byte[] hash = removePositive(number.modPow(exponent, modulus).toByteArray());

        if (hash.length >= data.length && BitAssistant.sequencesAreEqual(data, 0, hash, hash.length - data.length, data.length)) {
            matches = verifyPaddedHash(hash, data.length, key.getModulus().length);
        }

        return matches;
    }

    /**
     * Creates a signature using the SHA1 and the RSA algorithm.
     *
     * @param data
     *            The bytes to sign.
     * @param key
     *            The RSA key.
     * @return
     *            The RSA signature.
     */
    public static byte[] signRsaSha1(byte[] data, RSAKey key) {
        byte[] signature;
        try {
            PrivateKey privateKey = getPrivateKey(key);
            Signature instance = Signature.getInstance("SHA1withRSA");
            instance.initSign(privateKey);
            instance.update(data);
            signature = instance.sign();
        } catch (Exception e) {
            signature = new byte[0];
        }

        return signature;
    }

    /**
     * Verifies a signature using the SHA1 and the RSA algorithm.
     *
     * @param data
     *            The bytes that were signed.
     * @param signature
     *            The signature.
     * @param key
     *            The RSA key.
     * @return
     *            True if the key verifies the data with the signature.
     */
    public static boolean verifyRsaSha1(byte[] data, byte[] signature, RSAKey key) {
        boolean matches = false;
        try {
            PublicKey publicKey = getPublicKey(key);
            Signature instance = Signature.getInstance("SHA1withRSA");
            instance.initVerify(publicKey);
            instance.update(data);
            matches = instance.verify(signature);
        } catch (Exception e) {

        }

        return matches;
    }

    /**
     * Creates a signature using the SHA256 and the RSA algorithm.
     *
     * @param data
     *            The bytes to sign.
     * @param key
     *            The RSA key.
     * @return
     *            The RSA signature.
     */
    public static byte[] signRsaSha256(byte[] data, RSAKey key) {
        byte[] signature;
        try {
            PrivateKey privateKey = getPrivateKey(key);
            Signature instance = Signature.getInstance("SHA256withRSA");
            instance.initSign(privateKey);
            instance.update(data);
            signature = instance.sign();
        } catch (Exception e) {
            signature = new byte[0];
        }

        return signature;
    }

    /**
     * Verifies a signature using the SHA256 and the RSA algorithm.
     *
     * @param data
     *            The bytes that were signed.
     * @param signature
     *            The signature.
     * @param key
     *            The RSA key.
     * @return
     *            True if the key verifies the data with the signature.
     */
    public static boolean verifyRsaSha256(byte[] data, byte[] signature, RSAKey key) {
        boolean matches = false;
        try {
            PublicKey publicKey = getPublicKey(key);
            Signature instance = Signature.getInstance("SHA256withRSA");
            instance.initVerify(publicKey);
            instance.update(data);
            matches = instance.verify(signature);
        } catch (Exception e) {

        }

        return matches;
    }

    /**
     * Encrypts the data using the RSA algorithm.
     *
     * @param data
     *            The plain text bytes.
     * @param key
     *            The RSA key.
     * @return
     *            The encrypted bytes.
     */
    public static byte[] encryptRsa(byte[] data, RSAKey key) {
        byte[] encrypted;
        try {
            PublicKey publicKey = getPublicKey(key);
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            instance.init(Cipher.ENCRYPT_MODE, publicKey);
            encrypted = instance.doFinal(data);
        } catch (Exception e) {
            encrypted = new byte[0];
        }

        return encrypted;
    }

    /**
     * Decrypts the data using the RSA algorithm.
     *
     * @param data
     *            The encrypted bytes.
     * @param key
     *            The RSA key.
     * @return
     *            The decrypted bytes.
     */
    public static byte[] decryptRsa(byte[] data, RSAKey key) {
        byte[] decrypted;
        try {
            PrivateKey privateKey = getPrivateKey(key);
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            instance.init(Cipher.DECRYPT_MODE, privateKey);
            decrypted = instance.doFinal(data);
        } catch (Exception e) {
            decrypted = new byte[0];
        }

        return decrypted;
    }

    /**
     * Computes the MD5 hash value for the input string.
     *
     * @param text
     *            The input string.
     * @return
     *            The MD5 hash value.
     */
    public static byte[] getMd5Hash(String text) {
        return getMd5Hash(Encoding.getUTF8().getBytes(text));
    }
    
    /**
     * Computes the MD5 hash value for the input data.
     *
     * @param data
     *            The input data.
     * @return
     *            The MD5 hash value.
     */
    public static byte[] getMd5Hash(byte[] data) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(data);
        }
        catch (Exception e) {
            hash = new byte[0];
        }
        return hash;
    }
    
    /**
     * Computes the SHA1 hash value for the input string.
     *
     * @param text
     *            The input string.
     * @return
     *            The SHA1 hash value.
     */
    public static byte[] getSha1Hash(String text) {
        return getSha1Hash(Encoding.getUTF8().getBytes(text));
    }
    
    /**
     * Computes the SHA1 hash value for the input data.
     *
     * @param data
     *            The input data.
     * @return
     *            The SHA1 hash value.
     */
    public static byte[] getSha1Hash(byte[] data) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-1").digest(data);
        }
        catch (Exception e) {
            hash = new byte[0];
        }
        return hash;
    }
    
    /**
     * Computes the MD5-SHA1 combined hash value for the input string.
     * 
     * @param text 
     *            The input string.
     * @return 
     *            The MD5 and SHA1 hash values, concatenated.
     */
    public static byte[] getMd5Sha1Hash(String text) {
        return getMd5Sha1Hash(Encoding.getUTF8().getBytes(text));
    }

    /**
     * Computes the MD5-SHA1 combined hash value for the input data.
     * 
     * @param data 
     *            The input data.
     * @return 
     *            The MD5 and SHA1 hash values, concatenated.
     */    
    public static byte[] getMd5Sha1Hash(byte[] data) {
        byte[] combinedHash;

        byte[] md5Hash = getMd5Hash(data);
        byte[] sha1Hash = getSha1Hash(data);

        combinedHash = new byte[36];
        BitAssistant.copy(md5Hash, 0, combinedHash, 0, 16);
        BitAssistant.copy(sha1Hash, 0, combinedHash, 16, 20);

        return combinedHash;
    }

    /**
     * Computes the SHA256 hash value for the input string.
     *
     * @param text
     *            The input string.
     * @return
     *            The SHA256 hash value.
     */
    public static byte[] getSha256Hash(String text) {
        return getSha256Hash(Encoding.getUTF8().getBytes(text));
    }

    /**
     * Computes the SHA256 hash value for the input data.
     *
     * @param data
     *            The input data.
     * @return
     *            The SHA256 hash value.
     */
    public static byte[] getSha256Hash(byte[] data) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(data);
        }
        catch (Exception e) {
            hash = new byte[0];
        }
        return hash;
    }
    
    /**
     * Creates a HMAC-MD5 hash for the input data.
     * 
     * @param key 
     *            The signing key.
     * @param data 
     *            The input data.
     * @return 
     *            The HMAC-MD5 hash.
     */
    public static byte[] getHmacMd5(byte[] key, byte[] data) {
        byte[] result;
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            result = mac.doFinal(data);
        }
        catch (Exception e) {
            result = new byte[0];
        }
        return result;
    }

    /**
     * Creates a HMAC-SHA1 hash for the input data.
     * 
     * @param key 
     *            The signing key.
     * @param data 
     *            The input data.
     * @return 
     *            The HMAC-SHA1 hash.
     */
    public static byte[] getHmacSha1(byte[] key, byte[] data) {
        byte[] result;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            result = mac.doFinal(data);
        }
        catch (Exception e) {
            result = new byte[0];
        }
        return result;
    }

    private static void incrementCounter(byte[] counter) {
        byte[] counterSectionBytes = BitAssistant.getShortBytesFromIntegerNetwork(BitAssistant.toIntegerFromShortNetwork(counter, 14) + 1);
        counter[14] = counterSectionBytes[0];
        counter[15] = counterSectionBytes[1];
    }
    
    public static byte[] generateAESKeystream(byte[] key, Integer keystreamLength, byte[] counterBlock) {
        byte[] keystream = new byte[keystreamLength];
        
        for (int i = 0; i < keystream.length; i++) {
            keystream[i] = 0;
        }

        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            c.init(Cipher.ENCRYPT_MODE, keySpec);
            
            for (int i = 0; i < keystreamLength; i += 16) {
                byte[] block = c.update(counterBlock, 0, 16);
                BitAssistant.copy(block, 0, keystream, i, Math.min(16, keystreamLength - i));
                incrementCounter(counterBlock);
            }
        }
        catch (Exception ex) {
            keystream = new byte[0];
        }

        return keystream;
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
