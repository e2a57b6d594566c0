/*
 * Keeps a lock-guarded registry that maps each attribute class name to two type bytes and a
 * creation delegate, and uses it in both directions. On parsing, parseBytes splits raw bytes into
 * type, length and value, and createAttribute scans for the registration whose type bytes match
 * and lets its delegate build the subclass. On encoding, getBytes looks up the type bytes of the
 * object's class and writes type, length, value and zero padding. The static initializer must fill
 * the registry and the blank address constants before any of this runs; subclasses only supply
 * getValueBytes, and the xor helpers mask address and port bytes in place with the message magic
 * cookie.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.BitAssistant;
import fm.ByteCollection;
import fm.HashMapExtensions;
import fm.Holder;

import java.util.HashMap;
import java.util.Set;

/**
 * Instances exist only through subclasses, and a subclass can be encoded only if it, or one of its
 * superclasses, has an entry in the registry.
 */
abstract class STUNAttribute
{
    /**
     * Keyed by Class.getName() of the attribute class and valued by STUNAttributeRegistration; the
     * map is raw, so every read casts the value back to the registration type.
     */
    private static HashMap _registeredAttributes;
    /**
     * One monitor guards every read and write of the registry, so registration changes never
     * interleave with lookups or with the type-byte scan in createAttribute.
     */
    private static Object _registeredAttributesLock;

    static
    {
        // Both the map and the lock must be assigned before the first registerAttribute call
        // below, because that method synchronizes on the lock and writes into the map; with a null
        // lock it would throw.
        _registeredAttributes = new HashMap();
        _registeredAttributesLock = new Object();

        // The blank address constants are set before any registration so subclasses can read them
        // through the protected getters as soon as the class is initialized.
        STUNAttribute.setBlankIPv4AddressBytes(new byte[] { 0x00, 0x00, 0x00, 0x00 });
        STUNAttribute.setBlankIPv4Address("0.0.0.0");
        STUNAttribute.setBlankIPv6AddressBytes(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
        STUNAttribute.setBlankIPv6Address("0:0:0:0:0:0:0:0");

        // Each delegate only forwards its args to the matching static create method below; for
        // example (false, 0x23) stores the type bytes {0x80, 0x23} under this class name.
        registerAttribute(STUNAlternateServerAttribute.class, false, (byte)0x23, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNAlternateServerAttribute(args);
            }
        });
        registerAttribute(STUNErrorCodeAttribute.class, true, (byte)9, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNErrorCodeAttribute(args);
            }
        });
        registerAttribute(STUNFingerprintAttribute.class, false, (byte)0x28, new STUNAttributeCreationDelegate()
        {
            @Override
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNFingerprintAttribute(args);
            }
        });
        registerAttribute(STUNMappedAddressAttribute.class, true, (byte)1, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNMappedAddressAttribute(args);
            }
        });
        registerAttribute(STUNMessageIntegrityAttribute.class, true, (byte)8, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNMessageIntegrityAttribute(args);
            }
        });
        registerAttribute(STUNNonceAttribute.class, true, (byte)21, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNNonceAttribute(args);
            }
        });
        registerAttribute(STUNRealmAttribute.class, true, (byte)20, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNRealmAttribute(args);
            }
        });
        registerAttribute(STUNSoftwareAttribute.class, false, (byte)0x22, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNSoftwareAttribute(args);
            }
        });
        registerAttribute(STUNUnknownAttributesAttribute.class, true, (byte)10, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNUnknownAttributesAttribute(args);
            }
        });
        registerAttribute(STUNUsernameAttribute.class, true, (byte)6, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNUsernameAttribute(args);
            }
        });
        registerAttribute(STUNXorMappedAddressAttribute.class, true, (byte)32, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNXorMappedAddressAttribute(args);
            }
        });

        registerAttribute(STUNIceControlledAttribute.class, false, (byte)0x29, new STUNAttributeCreationDelegate()
        {
            @Override
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNIceControlledAttribute(args);
            }
        });
        registerAttribute(STUNIceControllingAttribute.class, false, (byte)0x2A, new STUNAttributeCreationDelegate()
        {
            @Override
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNIceControllingAttribute(args);
            }
        });
        registerAttribute(STUNPriorityAttribute.class, true, (byte)0x24, new STUNAttributeCreationDelegate()
        {
            @Override
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNPriorityAttribute(args);
            }
        });
        registerAttribute(STUNUseCandidateAttribute.class, true, (byte)0x25, new STUNAttributeCreationDelegate()
        {
            @Override
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNUseCandidateAttribute(args);
            }
        });

        registerAttribute(STUNChannelNumberAttribute.class, true, (byte)0xC, new STUNAttributeCreationDelegate()
        {
            @Override
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                return createSTUNChannelNumberAttribute(args);
            }
        });
        // From here on each delegate catches any exception thrown while constructing and returns
        // null, so bad value bytes for these types make createAttribute and parseBytes return
        // null; the delegates above let constructor exceptions propagate to the caller.
        registerAttribute(STUNDataAttribute.class, true, (byte)0x13, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                try
                {
                    return createSTUNDataAttribute(args);
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
        });
        registerAttribute(STUNDontFragmentAttribute.class, true, (byte)0x1A, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                try
                {
                    return createSTUNDontFragmentAttribute(args);
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
        });
        registerAttribute(STUNEvenPortAttribute.class, true, (byte)0x18, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                try
                {
                    return createSTUNEvenPortAttribute(args);
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
        });
        registerAttribute(STUNLifetimeAttribute.class, true, (byte)0xD, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                try
                {
                    return createSTUNLifetimeAttribute(args);
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
        });
        registerAttribute(STUNRequestedTransportAttribute.class, true, (byte)0x19, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                try
                {
                    return createSTUNRequestedTransportAttribute(args);
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
        });
        // Shares its second byte with the software attribute but sets the flag to true, so the
        // stored bytes are {0x00, 0x22} against {0x80, 0x22} and createAttribute still tells the
        // two apart.
        registerAttribute(STUNReservationTokenAttribute.class, true, (byte)0x22, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                try
                {
                    return createSTUNReservationTokenAttribute(args);
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
        });
        registerAttribute(STUNXorPeerAddressAttribute.class, true, (byte)0x12, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                try
                {
                    return createSTUNXorPeerAddressAttribute(args);
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
        });
        registerAttribute(STUNXorRelayedAddressAttribute.class, true, (byte)0x16, new STUNAttributeCreationDelegate()
        {
            public STUNAttribute invoke(STUNAttributeCreationArgs args)
            {
                try
                {
                    return createSTUNXorRelayedAddressAttribute(args);
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
        });
    }

    // <summary>
    //     Create an attribute from byte values.
    // </summary>
    // <param name="firstTypeByte">The first byte of the attribute type field.</param>
    // <param name="secondTypeByte">The second byte of the attribute type field.</param>
    // <param name="valueBytes">The byte array value of the attribute.</param>
    // <param name="messageBytes">The byte array of the message containing the attribute.</param>
    // <param name="transactionId">The transaction id of the message.</param>
    public static STUNAttribute createAttribute(
        byte firstTypeByte,
        byte secondTypeByte,
        byte[] valueBytes,
        byte[] messageBytes,
        byte[] transactionId)
    {
        // The lock is held for the whole scan and the delegate call, so a concurrent register or
        // unregister cannot change the map while it is being iterated.
        synchronized (_registeredAttributesLock)
        {
            STUNAttribute createdAttribute = null;
            byte[] attributeTypeBytes = new byte[] { firstTypeByte, secondTypeByte };

            // The map is keyed by class name, not by type bytes, so finding a type needs a linear
            // scan over every registration; if two entries ever held equal type bytes, the one
            // reached first in HashMap iteration order would win.
            Set<String> typeNames = HashMapExtensions.getKeys(_registeredAttributes);
            for (String typeName : typeNames)
            {
                STUNAttributeRegistration registration = (STUNAttributeRegistration)HashMapExtensions.getItem(_registeredAttributes).get(typeName);
                if (BitAssistant.sequencesAreEqual(registration.getTypeBytes(), attributeTypeBytes))
                {
                    // The value bytes, the whole message bytes and the transaction id are bundled
                    // unchanged; each create method picks out only what its constructor takes.
                    STUNAttributeCreationArgs creationArgs = new STUNAttributeCreationArgs(valueBytes, messageBytes, transactionId);
                    createdAttribute = registration.getCreationDelegate().invoke(creationArgs);
                    break;
                }
            }
            // Stays null when no registration matches, for example type bytes {0x80, 0x7F}, which
            // none of the entries above use.
            return createdAttribute;
        }
    }

    static STUNAttribute createSTUNAlternateServerAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNAlternateServerAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNErrorCodeAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNErrorCodeAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNFingerprintAttribute(STUNAttributeCreationArgs args)
    {
        // Fingerprint and message-integrity attributes also receive the enclosing message bytes
        // from the args, not just their own value.
        return new STUNFingerprintAttribute(args.getValueBytes(), args.getMessageBytes());
    }

    static STUNAttribute createSTUNMappedAddressAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNMappedAddressAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNMessageIntegrityAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNMessageIntegrityAttribute(args.getValueBytes(), args.getMessageBytes());
    }

    static STUNAttribute createSTUNNonceAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNNonceAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNRealmAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNRealmAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNSoftwareAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNSoftwareAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNUnknownAttributesAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNUnknownAttributesAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNUsernameAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNUsernameAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNXorMappedAddressAttribute(STUNAttributeCreationArgs args)
    {
        // The xor address attributes get the transaction id alongside the value bytes.
        return new STUNXorMappedAddressAttribute(args.getValueBytes(), args.getTransactionId());
    }

    static STUNAttribute createSTUNIceControlledAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNIceControlledAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNIceControllingAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNIceControllingAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNPriorityAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNPriorityAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNUseCandidateAttribute(STUNAttributeCreationArgs args)
    {
        // The value bytes are ignored, so any value length, including zero, parses to the same
        // empty attribute.
        return new STUNUseCandidateAttribute();
    }

    static STUNAttribute createSTUNChannelNumberAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNChannelNumberAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNDataAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNDataAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNDontFragmentAttribute(STUNAttributeCreationArgs args)
    {
        // Like the use-candidate attribute, the value bytes are ignored here.
        return new STUNDontFragmentAttribute();
    }

    static STUNAttribute createSTUNEvenPortAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNEvenPortAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNLifetimeAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNLifetimeAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNRequestedTransportAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNRequestedTransportAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNReservationTokenAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNReservationTokenAttribute(args.getValueBytes());
    }

    static STUNAttribute createSTUNXorPeerAddressAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNXorPeerAddressAttribute(args.getValueBytes(), args.getTransactionId());
    }

    static STUNAttribute createSTUNXorRelayedAddressAttribute(STUNAttributeCreationArgs args)
    {
        return new STUNXorRelayedAddressAttribute(args.getValueBytes(), args.getTransactionId());
    }

    private static String _blankIPv4Address;

    /**
     * Set once in the static initializer; the setter is private, so only this class can change it.
     */
    protected static String getBlankIPv4Address()
    {
        return _blankIPv4Address;
    }

    private static void setBlankIPv4Address(String value)
    {
        _blankIPv4Address = value;
    }

    private static byte[] _blankIPv4AddressBytes;

    /**
     * Returns the shared array itself with no copy, so a caller that writes into it changes what
     * every later caller sees.
     */
    protected static byte[] getBlankIPv4AddressBytes()
    {
        return _blankIPv4AddressBytes;
    }

    private static void setBlankIPv4AddressBytes(byte[] value)
    {
        _blankIPv4AddressBytes = value;
    }

    private static String _blankIPv6Address;

    protected static String getBlankIPv6Address()
    {
        return _blankIPv6Address;
    }

    private static void setBlankIPv6Address(String value)
    {
        _blankIPv6Address = value;
    }

    private static byte[] _blankIPv6AddressBytes;

    protected static byte[] getBlankIPv6AddressBytes()
    {
        return _blankIPv6AddressBytes;
    }

    private static void setBlankIPv6AddressBytes(byte[] value)
    {
        _blankIPv6AddressBytes = value;
    }

    /**
     * Subclasses return the raw value without padding; null is allowed and is encoded by getBytes
     * as a zero-length value.
     */
    abstract byte[] getValueBytes();

    // Get the bytes of the attribute.
    // <returns>The bytes of the attribute.</returns>
    public byte[] getBytes()
    {
        ByteCollection attributeBytes = new ByteCollection();

        byte[] valueBytes = getValueBytes();
        // Uses the runtime class and falls back to its superclasses, so an unregistered subclass
        // of a registered class is written with its parent's type bytes.
        byte[] typeBytes = getTypeBytes(this.getClass());
        if (typeBytes == null)
        {
            // rethrow throws this checked Exception without a throws clause; writing it as throw
            // rethrow(...) only tells Java the method ends here, since rethrow never returns.
            throw rethrow(new Exception("Attribute type unknown. See STUNAttribute.RegisterAttribute to register the attribute type."));
        }

        // Type.
        attributeBytes.addRange(typeBytes);

        // Length.
        attributeBytes.addRange(BitAssistant.getShortBytesFromIntegerNetwork((valueBytes != null ? ArrayExtensions.getLength(valueBytes) : 0)));

        // Value.
        if (valueBytes != null)
        {
            // The length field already written holds the unpadded value length, while the padding
            // loop counts the 4 header bytes too: a 5-byte value makes 9 bytes, three zeros bring
            // it to 12, and the length field still says 5. A null value skips both steps and
            // yields just the 4-byte header with length 0.
            attributeBytes.addRange(valueBytes);

            // Extra padding.
            while (attributeBytes.getCount() % 4 > 0)
            {
                attributeBytes.add(0);
            }
        }

        return attributeBytes.toArray();
    }

    static short getLength(byte[] attributeBytes)
    {
        // Needs the full 4-byte type-and-length header and returns -1 when it is shorter;
        // otherwise the length field at offset 2 is returned, which excludes the header and any
        // padding.
        if (ArrayExtensions.getLength(attributeBytes) < 4)
        {
            return -1;
        }
        return BitAssistant.toShortNetwork(attributeBytes, 2);
    }

    public static byte[] getTypeBytes(Class attributeType)
    {
        // The lock covers only the map lookup and is released before the recursive call below, so
        // it is not held while walking up the class chain.
        synchronized (_registeredAttributesLock)
        {
            Holder<STUNAttributeRegistration> typeHolder = new Holder<STUNAttributeRegistration>(null);
            if (HashMapExtensions.tryGetValue(_registeredAttributes, attributeType.getName(), typeHolder))
            {
                STUNAttributeRegistration registration = typeHolder.getValue();
                return registration.getTypeBytes();
            }
        }

        // A class with no entry is retried as its superclass, then that one's, ending at Object,
        // whose superclass is null; so null means no class in the chain was registered.
        Class parentType = attributeType.getSuperclass();
        if (parentType != null)
        {
            return getTypeBytes(parentType);
        }
        else
        {
            return null;
        }
    }

    // <summary>
    //     Parse the bytes of an existing attribute.
    // </summary>
    // <param name="bytes">The bytes of the existing attribute.</param>
    // <param name="messageBytes">
    //     The bytes of the message being parsed.
    //     Required for message integrity.
    // </param>
    // <param name="transactionId">The transaction identifier being used to process the parent STUN message.</param>
    public static STUNAttribute parseBytes(
        byte[] bytes,
        byte[] messageBytes,
        byte[] transactionId)
    {
        // Anything shorter than the 4-byte type-plus-length header, or a null array, gives null
        // rather than an exception.
        if (bytes == null || ArrayExtensions.getLength(bytes) < 4)
        {
            return null;
        }

        // The declared value must fit in what follows the header, and trailing padding past it is
        // ignored: 12 bytes with length 5 take bytes 4 to 8, while length 9 exceeds 12 - 4 = 8 and
        // returns null.
        int valueLength = BitAssistant.toIntegerFromShortNetwork(bytes, 2);
        if (valueLength < 0 || valueLength > ArrayExtensions.getLength(bytes) - 4)
        {
            return null;
        }

        byte[] typeBytes = BitAssistant.subArray(bytes, 0, 2);
        byte[] valueBytes = BitAssistant.subArray(bytes, 4, valueLength);

        // messageBytes and transactionId pass through untouched for the attributes whose
        // constructors need them.
        STUNAttribute parsedAttribute = STUNAttribute.createAttribute(typeBytes[0], typeBytes[1], valueBytes, messageBytes, transactionId);
        // Null here covers both a type with no registration and a catching delegate whose
        // constructor failed.
        if (parsedAttribute == null)
        {
            return null;
        }

        return parsedAttribute;
    }

    /**
     * If dataTypeBit is false, the first type byte becomes 0x80; if true, it stays 0x00. For
     * example, (false, 0x22) gives {0x80, 0x22}. Registering again under the same class name
     * replaces the earlier entry.
     */
    static void registerAttribute(Class attributeType, boolean dataTypeBit, byte secondTypeByte, STUNAttributeCreationDelegate creationDelegate)
    {
        synchronized (_registeredAttributesLock)
        {
            byte firstTypeByte = 0x00;
            if (!dataTypeBit)
            {
                firstTypeByte = (byte)0x80;
            }
            byte[] typeBytes = new byte[] { firstTypeByte, secondTypeByte };

            STUNAttributeRegistration attributeRegistration = new STUNAttributeRegistration(typeBytes, creationDelegate);

            // Entries are keyed by class name, the same key getTypeBytes and unregisterAttribute
            // use, while createAttribute matches on the stored type bytes instead.
            HashMapExtensions.getItem(_registeredAttributes).put(attributeType.getName(), attributeRegistration);
        }
    }

    static boolean unregisterAttribute(Class attributeType)
    {
        synchronized (_registeredAttributesLock)
        {
            // Returns what HashMapExtensions.remove reports; afterwards getBytes on that class
            // falls back to a registered superclass or throws, and its type bytes no longer parse
            // unless another entry shares them.
            return HashMapExtensions.remove(_registeredAttributes, attributeType.getName());
        }
    }

    /**
     * Protected and empty: no type bytes are kept per instance, since they always come from the
     * registry by class.
     */
    protected STUNAttribute()
    {
    }

    /**
     * Masks ipBytes in place: the first cookie-length bytes are XORed with the magic cookie, and
     * when ipBytes is longer the bytes right after that are XORed with portBytes. Calling it twice
     * with the same arguments restores the input. ipBytes must be at least as long as the cookie,
     * and when longer, at least cookie length plus portBytes length.
     */
    static void xorIPAddress(byte[] ipBytes, byte[] portBytes)
    {
        // xor address bytes.
        for (int i = 0; i < ArrayExtensions.getLength(STUNMessage.getMagicCookie()); i++)
        {
            ipBytes[i] ^= STUNMessage.getMagicCookie()[i];
        }

        // xor remaining address bytes.
        if (ArrayExtensions.getLength(ipBytes) > ArrayExtensions.getLength(STUNMessage.getMagicCookie()))
        {
            for (int i = 0; i < ArrayExtensions.getLength(portBytes); i++)
            {
                ipBytes[ArrayExtensions.getLength(STUNMessage.getMagicCookie()) + i] ^= portBytes[i];
            }
        }
    }

    /**
     * XORs each port byte, in place, with the cookie byte at the same index, so portBytes must be
     * no longer than the cookie; calling it again undoes the change.
     */
    static void xorPort(byte[] portBytes, byte[] ipBytes)
    {
        // xor port bytes.
        for (int i = 0; i < ArrayExtensions.getLength(portBytes); i++)
        {
            portBytes[i] ^= STUNMessage.getMagicCookie()[i];
        }
    }

    // Throws the given exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so no cast check runs and the exception reaches callers exactly
        // as thrown, even when it is checked.
        throw (T)thrown;
    }
}
