/*
 * Converts the signalling argument types, candidates, offers/answers and two enums to and from
 * JSON text, leaving the text handling itself to fm.Serializer. Each object type has a factory, a
 * public deserialize method that pairs that factory with a per-key callback, and a public
 * serialize method that passes the object with one of the package's callback classes, which call
 * back into the matching serialize...Callback method here to fill a property map. Nested
 * OfferAnswer and Candidate values are written with their own toJson and read back with fromJson.
 * Enums use hand-written name tables, and their arrays are parsed here by splitting bracketed text
 * on commas.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.DeserializeCallback;
import fm.EmptyFunction;
import fm.HashMapExtensions;
import fm.NullableBoolean;
import fm.StringExtensions;

import java.util.ArrayList;
import java.util.HashMap;

class Serializer
{
    /**
     * Factory for deserializeAcceptArgs and the only one that passes anything to a constructor: a
     * fresh OfferAnswer. An "offerAnswer" key in the input later replaces it through
     * setOfferAnswer.
     */
    static AcceptArgs acceptAcceptArgs()
    {
        return new AcceptArgs(createOfferAnswer());
    }

    /**
     * This and the factories below build default instances; each becomes the EmptyFunction that
     * fm.Serializer calls to create the object before any keys are applied to it.
     */
    static AcceptCompleteArgs acceptAcceptCompleteArgs()
    {
        return new AcceptCompleteArgs();
    }

    static AcceptFailureArgs acceptAcceptFailureArgs()
    {
        return new AcceptFailureArgs();
    }

    static AcceptSuccessArgs acceptAcceptSuccessArgs()
    {
        return new AcceptSuccessArgs();
    }

    static CloseArgs closeCloseArgs()
    {
        return new CloseArgs();
    }

    static CloseCompleteArgs closeCloseCompleteArgs()
    {
        return new CloseCompleteArgs();
    }

    static Candidate createCandidate()
    {
        return new Candidate();
    }

    static CreateCompleteArgs createCompleteCreateCompleteArgs()
    {
        return new CreateCompleteArgs();
    }

    static CreateArgs createCreateArgs()
    {
        return new CreateArgs();
    }

    static CreateFailureArgs createCreateFailureArgs()
    {
        return new CreateFailureArgs();
    }

    static CreateSuccessArgs createCreateSuccessArgs()
    {
        return new CreateSuccessArgs();
    }

    static LinkCandidateArgs createLinkCandidateArgs()
    {
        return new LinkCandidateArgs();
    }

    static LinkDownArgs createLinkDownArgs()
    {
        return new LinkDownArgs();
    }

    static LinkInitArgs createLinkInitArgs()
    {
        return new LinkInitArgs();
    }

    static LinkOfferAnswerArgs createLinkOfferAnswerArgs()
    {
        return new LinkOfferAnswerArgs();
    }

    static LinkUpArgs createLinkUpArgs()
    {
        return new LinkUpArgs();
    }

    static OfferAnswer createOfferAnswer()
    {
        return new OfferAnswer();
    }

    /**
     * Parses one JSON object: fm.Serializer.deserializeObject creates the instance through the
     * factory, calls the callback with each key it reads and that key's raw value text, and the
     * result is cast back to AcceptArgs.
     */
    public static AcceptArgs deserializeAcceptArgs(String str)
    {
        // The first anonymous class is the factory; the second routes each key to the typed
        // callback, casting the object the library created from that factory.
        return (AcceptArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.acceptAcceptArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeAcceptArgsCallback((AcceptArgs)obj, key, value);
            }
        });
    }

    /**
     * Only "offerAnswer" is recognised and any other key is ignored. The value is raw JSON for the
     * nested object, so it goes to OfferAnswer.fromJson rather than deserializeString, mirroring
     * the toJson used when writing.
     */
    static void deserializeAcceptArgsCallback(AcceptArgs obj, String key, String value)
    {
        if ("offerAnswer".equals(key))
        {
            obj.setOfferAnswer(OfferAnswer.fromJson(value));
        }
    }

    /**
     * Same two-callback pattern as deserializeAcceptArgs, building the instance with the
     * no-argument AcceptCompleteArgs factory.
     */
    public static AcceptCompleteArgs deserializeAcceptCompleteArgs(String str)
    {
        return (AcceptCompleteArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.acceptAcceptCompleteArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeAcceptCompleteArgsCallback((AcceptCompleteArgs)obj, key, value);
            }
        });
    }

    /**
     * Reads the same single "offerAnswer" key as AcceptArgs, decoded as nested JSON; other keys
     * are skipped.
     */
    static void deserializeAcceptCompleteArgsCallback(AcceptCompleteArgs obj, String key, String value)
    {
        if ("offerAnswer".equals(key))
        {
            obj.setOfferAnswer(OfferAnswer.fromJson(value));
        }
    }

    /**
     * Same pattern as the other deserializers, for AcceptFailureArgs, whose callback reads two
     * keys.
     */
    public static AcceptFailureArgs deserializeAcceptFailureArgs(String str)
    {
        return (AcceptFailureArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.acceptAcceptFailureArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeAcceptFailureArgsCallback((AcceptFailureArgs)obj, key, value);
            }
        });
    }

    /**
     * Reads the offer/answer and the failure message. The message is rebuilt as a plain Exception,
     * so only its text comes back; the original exception class and stack trace are not restored.
     */
    static void deserializeAcceptFailureArgsCallback(AcceptFailureArgs obj, String key, String value)
    {
        if ("offerAnswer".equals(key))
        {
            obj.setOfferAnswer(OfferAnswer.fromJson(value));
        }
        else if ("exceptionMessage".equals(key))
        {
            obj.setException(new Exception(fm.Serializer.deserializeString(value)));
        }
    }

    /**
     * Same pattern as the other deserializers, for AcceptSuccessArgs.
     */
    public static AcceptSuccessArgs deserializeAcceptSuccessArgs(String str)
    {
        return (AcceptSuccessArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.acceptAcceptSuccessArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeAcceptSuccessArgsCallback((AcceptSuccessArgs)obj, key, value);
            }
        });
    }

    static void deserializeAcceptSuccessArgsCallback(AcceptSuccessArgs obj, String key, String value)
    {
        if ("offerAnswer".equals(key))
        {
            obj.setOfferAnswer(OfferAnswer.fromJson(value));
        }
    }

    /**
     * Single-object counterpart of deserializeCandidateArray; both share the same factory and key
     * callback, so a candidate reads the same whether alone or inside an array.
     */
    public static Candidate deserializeCandidate(String str)
    {
        return (Candidate)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createCandidate();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeCandidateCallback((Candidate)obj, key, value);
            }
        });
    }

    /**
     * Parses a JSON array of candidate objects through deserializeObjectArray, creating each
     * element with createCandidate and applying deserializeCandidateCallback to its keys.
     */
    public static Candidate[] deserializeCandidateArray(String str)
    {
        ArrayList<Candidate> coll = fm.Serializer.deserializeObjectArray(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createCandidate();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeCandidateCallback((Candidate)obj, key, value);
            }
        });
        // A null list from the library is passed on as null rather than turned into an empty
        // array, so callers have to tell an absent array from one with no candidates.
        if (coll == null)
        {
            return null;
        }
        else
        {
            // The zero-length array only supplies the element type; toArray allocates an array of
            // the list's size.
            return coll.toArray(new Candidate[0]);
        }
    }

    /**
     * Handles two keys, the SDP attribute text and the media index; anything else is ignored.
     */
    static void deserializeCandidateCallback(Candidate obj, String key, String value)
    {
        if ("sdpCandidateAttribute".equals(key))
        {
            String prop = fm.Serializer.deserializeString(value);
            // A null decoded string leaves the attribute unset rather than being prefixed.
            if (prop != null)
            {
                // Adds "a=" when missing, so "x" is stored as "a=x" while "a=x" is kept as is;
                // serializeCandidateCallback applies the same rule, so the stored attribute
                // carries the prefix whichever side produced it.
                obj.setSdpCandidateAttribute(prop.startsWith("a=") == false ? StringExtensions.concat("a=", prop) : prop);
            }
        }
        else if ("sdpMediaIndex".equals(key))
        {
            // The decoded integer goes to the setter without a presence check.
            obj.setSdpMediaIndex(fm.Serializer.deserializeInteger(value));
        }
    }

    /**
     * Maps the decoded names "early" and "late" to the enum and throws for any other name.
     * Everything thrown inside, the unknown-name Exception included, leaves through rethrow
     * unchanged, so callers can receive a checked Exception although the method declares none.
     */
    public static CandidateMode deserializeCandidateMode(String str)
    {
        try
        {
            String enumProperty = fm.Serializer.deserializeString(str);
            CandidateMode enumValue;

            // String.equals is case-sensitive, so a name such as "Early" falls through to the
            // exception.
            if (enumProperty.equals("early"))
            {
                enumValue = CandidateMode.Early;
            }
            else if (enumProperty.equals("late"))
            {
                enumValue = CandidateMode.Late;
            }
            else
            {
                throw new Exception("Unknown candidate mode.");
            }

            return enumValue;
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * Parses a bracketed list of mode names by hand. Null, empty or the literal text null give a
     * null array, as does text that does not both start with '[' and end with ']'.
     */
    public static CandidateMode[] deserializeCandidateModeArray(String str)
    {
        CandidateMode[] array = null;

        if (StringExtensions.isNullOrEmpty(str) == false && (str == null ? str != "null" : !str.equals("null")))
        {
            // The length test comes first so charAt(0) is only read when there are at least two
            // characters; a lone "[" yields null.
            if (StringExtensions.getLength(str) >= 2 ? str.charAt(0) == '[' : false)
            {
                if (str.charAt(StringExtensions.getLength(str) - 1) == ']')
                {
                    String body = StringExtensions.substring(str, 1, StringExtensions.getLength(str) - 2);
                    // Items are split on every comma with no quote awareness, which works because
                    // the enum names contain no commas. An empty body gives a zero-length array
                    // rather than one empty item.
                    String[] itemStrings = StringExtensions.isNullOrEmpty(body) ? new String[0] : StringExtensions.split(body, new char[] { ',' });
                    array = new CandidateMode[ArrayExtensions.getLength(itemStrings)];

                    for (int ctr = 0; ctr < ArrayExtensions.getLength(itemStrings); ctr++)
                    {
                        // An item that is not a known name throws out of the whole parse, so no
                        // partly filled array is returned.
                        array[ctr] = Serializer.deserializeCandidateMode(itemStrings[ctr]);
                    }
                }
            }
        }

        return array;
    }

    /**
     * Same scheme as deserializeCandidateMode with three case-sensitive names, "private", "public"
     * and "relay"; any other name throws through rethrow.
     */
    public static CandidateType deserializeCandidateType(String str)
    {
        try
        {
            String enumProperty = fm.Serializer.deserializeString(str);
            CandidateType enumValue;

            if (enumProperty.equals("private"))
            {
                enumValue = CandidateType.Private;
            }
            else if (enumProperty.equals("public"))
            {
                enumValue = CandidateType.Public;
            }
            else if (enumProperty.equals("relay"))
            {
                enumValue = CandidateType.Relay;
            }
            else
            {
                throw new Exception("Unknown candidate type.");
            }

            return enumValue;
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * Same bracket parsing as deserializeCandidateModeArray, with null for null, empty, the
     * literal null or unbracketed text, decoding each comma-separated item as a CandidateType.
     */
    public static CandidateType[] deserializeCandidateTypeArray(String str)
    {
        CandidateType[] array = null;

        if (StringExtensions.isNullOrEmpty(str) == false && (str == null ? str != "null" : !str.equals("null")))
        {
            if (StringExtensions.getLength(str) >= 2 ? str.charAt(0) == '[' : false)
            {
                if (str.charAt(StringExtensions.getLength(str) - 1) == ']')
                {
                    String body = StringExtensions.substring(str, 1, StringExtensions.getLength(str) - 2);
                    String[] itemStrings = StringExtensions.isNullOrEmpty(body) ? new String[0] : StringExtensions.split(body, new char[] { ',' });
                    array = new CandidateType[ArrayExtensions.getLength(itemStrings)];

                    for (int ctr = 0; ctr < ArrayExtensions.getLength(itemStrings); ctr++)
                    {
                        array[ctr] = Serializer.deserializeCandidateType(itemStrings[ctr]);
                    }
                }
            }
        }

        return array;
    }

    /**
     * Same pattern as the other deserializers, for CloseArgs.
     */
    public static CloseArgs deserializeCloseArgs(String str)
    {
        return (CloseArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.closeCloseArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeCloseArgsCallback((CloseArgs)obj, key, value);
            }
        });
    }

    /**
     * The reason is a plain JSON string, so it is decoded with deserializeString; other keys are
     * ignored.
     */
    static void deserializeCloseArgsCallback(CloseArgs obj, String key, String value)
    {
        if ("reason".equals(key))
        {
            obj.setReason(fm.Serializer.deserializeString(value));
        }
    }

    /**
     * Same pattern as the other deserializers, for CloseCompleteArgs.
     */
    public static CloseCompleteArgs deserializeCloseCompleteArgs(String str)
    {
        return (CloseCompleteArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.closeCloseCompleteArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeCloseCompleteArgsCallback((CloseCompleteArgs)obj, key, value);
            }
        });
    }

    /**
     * Reads the reason and the failure message; as in the other failure types, the message is
     * rebuilt as a plain Exception carrying only the text.
     */
    static void deserializeCloseCompleteArgsCallback(CloseCompleteArgs obj, String key, String value)
    {
        if ("reason".equals(key))
        {
            obj.setReason(fm.Serializer.deserializeString(value));
        }
        else if ("exceptionMessage".equals(key))
        {
            obj.setException(new Exception(fm.Serializer.deserializeString(value)));
        }
    }

    /**
     * Uses the same factory-plus-callback pattern; its callback reads no keys, so the result is
     * whatever the CreateArgs factory built.
     */
    public static CreateArgs deserializeCreateArgs(String str)
    {
        return (CreateArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createCreateArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeCreateArgsCallback((CreateArgs)obj, key, value);
            }
        });
    }

    static void deserializeCreateArgsCallback(CreateArgs obj, String key, String value)
    {
    }

    public static CreateCompleteArgs deserializeCreateCompleteArgs(String str)
    {
        return (CreateCompleteArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createCompleteCreateCompleteArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeCreateCompleteArgsCallback((CreateCompleteArgs)obj, key, value);
            }
        });
    }

    static void deserializeCreateCompleteArgsCallback(CreateCompleteArgs obj, String key, String value)
    {
    }

    /**
     * Same pattern as the other deserializers, for CreateFailureArgs.
     */
    public static CreateFailureArgs deserializeCreateFailureArgs(String str)
    {
        return (CreateFailureArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createCreateFailureArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeCreateFailureArgsCallback((CreateFailureArgs)obj, key, value);
            }
        });
    }

    /**
     * Only the failure message is read, wrapped in a new plain Exception.
     */
    static void deserializeCreateFailureArgsCallback(CreateFailureArgs obj, String key, String value)
    {
        if ("exceptionMessage".equals(key))
        {
            obj.setException(new Exception(fm.Serializer.deserializeString(value)));
        }
    }

    /**
     * Same pattern as the other deserializers, for CreateSuccessArgs.
     */
    public static CreateSuccessArgs deserializeCreateSuccessArgs(String str)
    {
        return (CreateSuccessArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createCreateSuccessArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeCreateSuccessArgsCallback((CreateSuccessArgs)obj, key, value);
            }
        });
    }

    /**
     * The offer/answer arrives as nested JSON and is decoded with OfferAnswer.fromJson.
     */
    static void deserializeCreateSuccessArgsCallback(CreateSuccessArgs obj, String key, String value)
    {
        if ("offerAnswer".equals(key))
        {
            obj.setOfferAnswer(OfferAnswer.fromJson(value));
        }
    }

    /**
     * Same pattern as the other deserializers, for LinkCandidateArgs.
     */
    public static LinkCandidateArgs deserializeLinkCandidateArgs(String str)
    {
        return (LinkCandidateArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createLinkCandidateArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeLinkCandidateArgsCallback((LinkCandidateArgs)obj, key, value);
            }
        });
    }

    /**
     * The candidate value is raw nested JSON, so it goes through Candidate.fromJson, matching
     * Candidate.toJson on the write side.
     */
    static void deserializeLinkCandidateArgsCallback(LinkCandidateArgs obj, String key, String value)
    {
        if ("candidate".equals(key))
        {
            obj.setCandidate(Candidate.fromJson(value));
        }
    }

    /**
     * Same pattern as the other deserializers, for LinkDownArgs.
     */
    public static LinkDownArgs deserializeLinkDownArgs(String str)
    {
        return (LinkDownArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createLinkDownArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeLinkDownArgsCallback((LinkDownArgs)obj, key, value);
            }
        });
    }

    /**
     * Reads the failure message and the role-switch flag; the message becomes a plain Exception
     * holding only its text.
     */
    static void deserializeLinkDownArgsCallback(LinkDownArgs obj, String key, String value)
    {
        if ("exceptionMessage".equals(key))
        {
            obj.setException(new Exception(fm.Serializer.deserializeString(value)));
        }
        else if ("isSwitchingRoles".equals(key))
        {
            NullableBoolean prop = fm.Serializer.deserializeBoolean(value);
            // When the flag decodes to no value the setter is skipped, so the field keeps whatever
            // the LinkDownArgs factory left in it.
            if (prop.getHasValue())
            {
                obj.setIsSwitchingRoles(prop.getValue());
            }
        }
    }

    /**
     * Same pattern as the other deserializers, for LinkInitArgs.
     */
    public static LinkInitArgs deserializeLinkInitArgs(String str)
    {
        return (LinkInitArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createLinkInitArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeLinkInitArgsCallback((LinkInitArgs)obj, key, value);
            }
        });
    }

    static void deserializeLinkInitArgsCallback(LinkInitArgs obj, String key, String value)
    {
        if ("initiator".equals(key))
        {
            NullableBoolean prop = fm.Serializer.deserializeBoolean(value);
            // As with isSwitchingRoles, an initiator value that decodes to nothing leaves the
            // field at its constructed value.
            if (prop.getHasValue())
            {
                obj.setInitiator(prop.getValue());
            }
        }
    }

    /**
     * Same pattern as the other deserializers, for LinkOfferAnswerArgs.
     */
    public static LinkOfferAnswerArgs deserializeLinkOfferAnswerArgs(String str)
    {
        return (LinkOfferAnswerArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createLinkOfferAnswerArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeLinkOfferAnswerArgsCallback((LinkOfferAnswerArgs)obj, key, value);
            }
        });
    }

    static void deserializeLinkOfferAnswerArgsCallback(LinkOfferAnswerArgs obj, String key, String value)
    {
        if ("offerAnswer".equals(key))
        {
            obj.setOfferAnswer(OfferAnswer.fromJson(value));
        }
    }

    public static LinkUpArgs deserializeLinkUpArgs(String str)
    {
        return (LinkUpArgs)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createLinkUpArgs();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeLinkUpArgsCallback((LinkUpArgs)obj, key, value);
            }
        });
    }

    static void deserializeLinkUpArgsCallback(LinkUpArgs obj, String key, String value)
    {
    }

    /**
     * Same pattern as the other deserializers; this is the counterpart of serializeOfferAnswer.
     */
    public static OfferAnswer deserializeOfferAnswer(String str)
    {
        return (OfferAnswer)fm.Serializer.deserializeObject(str, new EmptyFunction()
        {
            @Override
            public Object invoke()
            {
                return Serializer.createOfferAnswer();
            }
        }, new DeserializeCallback()
        {
            @Override
            public void invoke(Object obj, String key, String value)
            {
                Serializer.deserializeOfferAnswerCallback((OfferAnswer)obj, key, value);
            }
        });
    }

    /**
     * Reads the offer flag, the SDP message and the tie-breaker; other keys are ignored.
     */
    static void deserializeOfferAnswerCallback(OfferAnswer obj, String key, String value)
    {
        if ("isOffer".equals(key))
        {
            // A missing or undecodable boolean becomes false, whereas the LinkDownArgs and
            // LinkInitArgs callbacks leave their field untouched in that case; the value is
            // decoded twice, once for the test and once for the read.
            boolean enumValue = fm.Serializer.deserializeBoolean(value).hasValue() ? fm.Serializer.deserializeBoolean(value).getValue() : false;
            obj.setIsOffer(enumValue);
        }
        else if ("sdpMessage".equals(key))
        {
            obj.setSdpMessage(fm.Serializer.deserializeString(value));
        }
        else if ("tieBreaker".equals(key))
        {
            obj.setTieBreaker(fm.Serializer.deserializeString(value));
        }
    }

    /**
     * Hands the object to fm.Serializer with an AcceptArgsCallback, which calls
     * serializeAcceptArgsCallback below to fill the property map that the library turns into text.
     */
    public static String serializeAcceptArgs(AcceptArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new AcceptArgsCallback());
    }

    /**
     * Leaves out offerAnswer when it is null rather than writing a null; the nested value is
     * stored as the JSON text from OfferAnswer.toJson, which deserializeAcceptArgsCallback reads
     * back with fromJson.
     */
    static void serializeAcceptArgsCallback(AcceptArgs obj, HashMap properties)
    {
        if (obj.getOfferAnswer() != null)
        {
            HashMapExtensions.getItem(properties).put("offerAnswer", OfferAnswer.toJson(obj.getOfferAnswer()));
        }
    }

    /**
     * Same pattern as serializeAcceptArgs, through AcceptCompleteArgsCallback.
     */
    public static String serializeAcceptCompleteArgs(AcceptCompleteArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new AcceptCompleteArgsCallback());
    }

    static void serializeAcceptCompleteArgsCallback(AcceptCompleteArgs obj, HashMap properties)
    {
        if (obj.getOfferAnswer() != null)
        {
            HashMapExtensions.getItem(properties).put("offerAnswer", OfferAnswer.toJson(obj.getOfferAnswer()));
        }
    }

    /**
     * Same pattern as serializeAcceptArgs, through AcceptFailureArgsCallback.
     */
    public static String serializeAcceptFailureArgs(AcceptFailureArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new AcceptFailureArgsCallback());
    }

    /**
     * Writes the offer/answer and failure message independently, each only when non-null.
     */
    static void serializeAcceptFailureArgsCallback(AcceptFailureArgs obj, HashMap properties)
    {
        if (obj.getOfferAnswer() != null)
        {
            HashMapExtensions.getItem(properties).put("offerAnswer", OfferAnswer.toJson(obj.getOfferAnswer()));
        }
        if (obj.getException() != null)
        {
            // Only the exception's message is written; its class and stack trace are dropped, so
            // the reader can rebuild nothing more than a plain Exception with this text.
            HashMapExtensions.getItem(properties).put("exceptionMessage", fm.Serializer.serializeString(obj.getException().getMessage()));
        }
    }

    /**
     * Same pattern as serializeAcceptArgs, through AcceptSuccessArgsCallback.
     */
    public static String serializeAcceptSuccessArgs(AcceptSuccessArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new AcceptSuccessArgsCallback());
    }

    static void serializeAcceptSuccessArgsCallback(AcceptSuccessArgs obj, HashMap properties)
    {
        if (obj.getOfferAnswer() != null)
        {
            HashMapExtensions.getItem(properties).put("offerAnswer", OfferAnswer.toJson(obj.getOfferAnswer()));
        }
    }

    /**
     * Writes one candidate through CandidateCallback.
     */
    public static String serializeCandidate(Candidate obj)
    {
        return fm.Serializer.serializeObject(obj, new CandidateCallback());
    }

    /**
     * Uses CandidateArrayCallback, which writes each candidate with the same
     * serializeCandidateCallback as serializeCandidate.
     */
    public static String serializeCandidateArray(Candidate[] obj)
    {
        return fm.Serializer.serializeObjectArray(obj, new CandidateArrayCallback());
    }

    /**
     * The attribute is left out when null; otherwise it is written with an "a=" prefix added if
     * absent, the same rule deserializeCandidateCallback applies.
     */
    static void serializeCandidateCallback(Candidate obj, HashMap properties)
    {
        String prop = obj.getSdpCandidateAttribute();
        if (prop != null)
        {
            prop = prop.startsWith("a=") == false ? StringExtensions.concat("a=", prop) : prop;
            HashMapExtensions.getItem(properties).put("sdpCandidateAttribute", fm.Serializer.serializeString(prop));
        }
        // Written unconditionally, so every serialized candidate carries a media index even when
        // the attribute is missing.
        HashMapExtensions.getItem(properties).put("sdpMediaIndex", fm.Serializer.serializeInteger(obj.getSdpMediaIndex()));
    }

    /**
     * Writes the enum as a JSON string name; a value matching neither branch, null included,
     * leaves the name null, and that null is passed to serializeString.
     */
    public static String serializeCandidateMode(CandidateMode obj)
    {
        String propStringValue = null;

        if (obj == CandidateMode.Early)
        {
            propStringValue = "early";
        }
        else if (obj == CandidateMode.Late)
        {
            propStringValue = "late";
        }

        return fm.Serializer.serializeString(propStringValue);
    }

    /**
     * Serializes each mode and joins the results with commas inside brackets: Early and Late give
     * "[" + the early text + "," + the late text + "]". deserializeCandidateModeArray splits this
     * back on the commas.
     */
    public static String serializeCandidateModeArray(CandidateMode[] obj)
    {
        String[] strings = new String[ArrayExtensions.getLength(obj)];

        for(int ctr = 0; ctr < ArrayExtensions.getLength(obj); ctr++)
        {
            strings[ctr] = serializeCandidateMode(obj[ctr]);
        }

        return StringExtensions.concat("[", StringExtensions.join(",", strings), "]");
    }

    /**
     * Writes one of three names; a value matching no branch, null included, leaves the name null
     * for serializeString.
     */
    public static String serializeCandidateType(CandidateType obj)
    {
        String propStringValue = null;

        if (obj == CandidateType.Private)
        {
            propStringValue = "private";
        }
        else if (obj == CandidateType.Public)
        {
            propStringValue = "public";
        }
        else if (obj == CandidateType.Relay)
        {
            propStringValue = "relay";
        }

        return fm.Serializer.serializeString(propStringValue);
    }

    /**
     * Same bracket-and-comma layout as serializeCandidateModeArray, with each element written by
     * serializeCandidateType.
     */
    public static String serializeCandidateTypeArray(CandidateType[] obj)
    {
        String[] strings = new String[ArrayExtensions.getLength(obj)];

        for(int ctr = 0; ctr < ArrayExtensions.getLength(obj); ctr++)
        {
            strings[ctr] = serializeCandidateType(obj[ctr]);
        }

        return StringExtensions.concat("[", StringExtensions.join(",", strings), "]");
    }

    /**
     * Same pattern as the other object serializers, through CloseArgsCallback.
     */
    public static String serializeCloseArgs(CloseArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new CloseArgsCallback());
    }

    /**
     * The reason is omitted rather than written as null when unset.
     */
    static void serializeCloseArgsCallback(CloseArgs obj, HashMap properties)
    {
        if (obj.getReason() != null)
        {
            HashMapExtensions.getItem(properties).put("reason", fm.Serializer.serializeString(obj.getReason()));
        }
    }

    /**
     * Same pattern as the other object serializers, through CloseCompleteArgsCallback.
     */
    public static String serializeCloseCompleteArgs(CloseCompleteArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new CloseCompleteArgsCallback());
    }

    /**
     * Writes the reason and the exception message independently, each only when non-null; only the
     * message text of the exception is kept.
     */
    static void serializeCloseCompleteArgsCallback(CloseCompleteArgs obj, HashMap properties)
    {
        if (obj.getReason() != null)
        {
            HashMapExtensions.getItem(properties).put("reason", fm.Serializer.serializeString(obj.getReason()));
        }
        if (obj.getException() != null)
        {
            HashMapExtensions.getItem(properties).put("exceptionMessage", fm.Serializer.serializeString(obj.getException().getMessage()));
        }
    }

    /**
     * Same pattern as the other object serializers; the CreateArgs callback adds no properties.
     */
    public static String serializeCreateArgs(CreateArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new CreateArgsCallback());
    }

    static void serializeCreateArgsCallback(CreateArgs obj, HashMap properties)
    {
    }

    /**
     * Same pattern; the CreateCompleteArgs callback adds no properties.
     */
    public static String serializeCreateCompleteArgs(CreateCompleteArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new CreateCompleteArgsCallback());
    }

    static void serializeCreateCompleteArgsCallback(CreateCompleteArgs obj, HashMap properties)
    {
    }

    /**
     * Same pattern as the other object serializers, through CreateFailureArgsCallback.
     */
    public static String serializeCreateFailureArgs(CreateFailureArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new CreateFailureArgsCallback());
    }

    /**
     * Only the exception's message is kept, under exceptionMessage, and nothing is written when no
     * exception is set.
     */
    static void serializeCreateFailureArgsCallback(CreateFailureArgs obj, HashMap properties)
    {
        if (obj.getException() != null)
        {
            HashMapExtensions.getItem(properties).put("exceptionMessage", fm.Serializer.serializeString(obj.getException().getMessage()));
        }
    }

    /**
     * Same pattern as the other object serializers; its callback class wraps any failure in a
     * RuntimeException.
     */
    public static String serializeCreateSuccessArgs(CreateSuccessArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new CreateSuccessArgsCallback());
    }

    static void serializeCreateSuccessArgsCallback(CreateSuccessArgs obj, HashMap properties)
    {
        if (obj.getOfferAnswer() != null)
        {
            HashMapExtensions.getItem(properties).put("offerAnswer", OfferAnswer.toJson(obj.getOfferAnswer()));
        }
    }

    /**
     * Same pattern as the other object serializers, through LinkCandidateArgsCallback.
     */
    public static String serializeLinkCandidateArgs(LinkCandidateArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new LinkCandidateArgsCallback());
    }

    /**
     * The candidate is embedded as nested JSON from Candidate.toJson and omitted when null.
     */
    static void serializeLinkCandidateArgsCallback(LinkCandidateArgs obj, HashMap properties)
    {
        if (obj.getCandidate() != null)
        {
            HashMapExtensions.getItem(properties).put("candidate", Candidate.toJson(obj.getCandidate()));
        }
    }

    /**
     * Same pattern as the other object serializers, through LinkDownArgsCallback.
     */
    public static String serializeLinkDownArgs(LinkDownArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new LinkDownArgsCallback());
    }

    /**
     * The exception message is written only when an exception is present, but isSwitchingRoles is
     * written every time.
     */
    static void serializeLinkDownArgsCallback(LinkDownArgs obj, HashMap properties)
    {
        if (obj.getException() != null)
        {
            HashMapExtensions.getItem(properties).put("exceptionMessage", fm.Serializer.serializeString(obj.getException().getMessage()));
        }
        // The primitive flag is wrapped in NullableBoolean because that is the type
        // serializeBoolean takes.
        HashMapExtensions.getItem(properties).put("isSwitchingRoles", fm.Serializer.serializeBoolean(new NullableBoolean(obj.getIsSwitchingRoles())));
    }

    /**
     * Same pattern as the other object serializers, through LinkInitArgsCallback.
     */
    public static String serializeLinkInitArgs(LinkInitArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new LinkInitArgsCallback());
    }

    static void serializeLinkInitArgsCallback(LinkInitArgs obj, HashMap properties)
    {
        // The initiator flag is written every time, wrapped in NullableBoolean for
        // serializeBoolean.
        HashMapExtensions.getItem(properties).put("initiator", fm.Serializer.serializeBoolean(new NullableBoolean(obj.getInitiator())));
    }

    /**
     * Same pattern as the other object serializers, through LinkOfferAnswerArgsCallback.
     */
    public static String serializeLinkOfferAnswerArgs(LinkOfferAnswerArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new LinkOfferAnswerArgsCallback());
    }

    /**
     * The offer/answer is embedded as nested JSON from OfferAnswer.toJson and omitted when null.
     */
    static void serializeLinkOfferAnswerArgsCallback(LinkOfferAnswerArgs obj, HashMap properties)
    {
        if (obj.getOfferAnswer() != null)
        {
            HashMapExtensions.getItem(properties).put("offerAnswer", OfferAnswer.toJson(obj.getOfferAnswer()));
        }
    }

    /**
     * Same pattern; the LinkUpArgs callback adds no properties.
     */
    public static String serializeLinkUpArgs(LinkUpArgs obj)
    {
        return fm.Serializer.serializeObject(obj, new LinkUpArgsCallback());
    }

    static void serializeLinkUpArgsCallback(LinkUpArgs obj, HashMap properties)
    {
    }

    /**
     * Same pattern as the other object serializers, through OfferAnswerCallback; the nested toJson
     * calls elsewhere produce this kind of text.
     */
    public static String serializeOfferAnswer(OfferAnswer obj)
    {
        return fm.Serializer.serializeObject(obj, new OfferAnswerCallback());
    }

    /**
     * The SDP message and tie-breaker are omitted when null; isOffer is always written, so a
     * read-back object gets it from the text rather than from the false fallback in
     * deserializeOfferAnswerCallback.
     */
    static void serializeOfferAnswerCallback(OfferAnswer obj, HashMap properties)
    {
        if (obj.getSdpMessage() != null)
        {
            HashMapExtensions.getItem(properties).put("sdpMessage", fm.Serializer.serializeString(obj.getSdpMessage()));
        }
        if (obj.getTieBreaker() != null)
        {
            HashMapExtensions.getItem(properties).put("tieBreaker", fm.Serializer.serializeString(obj.getTieBreaker()));
        }
        HashMapExtensions.getItem(properties).put("isOffer", fm.Serializer.serializeBoolean(new NullableBoolean(obj.getIsOffer())));
    }

    public Serializer()
    {
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so any Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(ex), and no value is
        // ever returned.
        throw (T)thrown;
    }
}
