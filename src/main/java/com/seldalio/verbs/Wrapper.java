package com.seldalio.verbs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The JSON form of a verb, for its request and its reply alike: SmartSrv takes the verb under its
 * name, {"Register":{"req":{...}}}; AddressSearchWS takes the verb's own object.
 */
public class Wrapper {

    /**
     * Gson instances are thread-safe, so one is shared.
     */
    private static final Gson GSON = new Gson();
    private final Verb verb;

    public Wrapper(Verb verb) {
        this.verb = verb;
    }

    public String verbName() {
        // Uses the simple name, so renaming a Verb subclass renames the request it sends.
        return verb.getClass().getSimpleName();
    }

    /** SmartSrv form */
    public String request() {
        JsonObject wrapped = new JsonObject();
        wrapped.add(verbName(), GSON.toJsonTree(verb));
        return wrapped.toString();
    }

    /** AddressSearchWS form */
    public String requestData() {
        return GSON.toJson(verb);
    }

    /** Reads a verb of the given type from either form. */
    public static <T extends Verb> T read(String json, Class<T> type) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        // Takes the wrapped object when the key is present, otherwise reads the whole object as
        // the verb. Non-object JSON throws.
        JsonElement wrapped = object.get(type.getSimpleName());
        return GSON.fromJson(wrapped != null ? wrapped : object, type);
    }
}
