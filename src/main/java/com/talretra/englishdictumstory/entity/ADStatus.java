// The ad settings the server sends in
// app/ad; the JSON names are those of the server stand-in (stubs/server).
package com.talretra.englishdictumstory.entity;

import com.xiaotian.serializer.json.JSONEntity;
import com.xiaotian.serializer.json.JSONField;

/**
 * Which ad networks are on (the *Enable flags), which one serves the ads (the create flags,
 * checked in turn by the ad loaders) and whether ads are closed altogether.
 */
@JSONEntity
public class ADStatus {
    /**
     * Used while no status came from the server: every network off and ads closed.
     */
    public static final ADStatus NORMAL = new ADStatus();

    static {
        // Runs at class initialisation right after NORMAL is built, so every reader sees closeAD
        // true. NORMAL is one shared instance, and the class offers no setters, so its flags stay
        // as set here.
        NORMAL.closeAD = true;
    }

    /**
     * Per-network switches, read through the is...Enable getters; each holds only whether that
     * network is on.
     */
    @JSONField(name = "gdtEnable")
    private boolean gdtEnable;
    @JSONField(name = "adMobEnable")
    private boolean adMobEnable;
    @JSONField(name = "ttEnable")
    private boolean ttEnable;
    @JSONField(name = "bdEnable")
    private boolean bdEnable;
    @JSONField(name = "ksEnable")
    private boolean ksEnable;
    /**
     * Choosing a network to create ads is separate from enabling it, so a status can have a
     * network enabled but not chosen, or the reverse.
     */
    @JSONField(name = "createTXAD")
    private boolean createTXAD;
    @JSONField(name = "createTTAD")
    private boolean createTTAD;
    @JSONField(name = "createGoogleAD")
    private boolean createGoogleAD;
    @JSONField(name = "createKSAD")
    private boolean createKSAD;
    @JSONField(name = "createBDAD")
    private boolean createBDAD;
    /**
     * The only flag NORMAL turns on.
     */
    @JSONField(name = "closeAD")
    private boolean closeAD;

    /**
     * Leaves every flag at Java's default false, so nothing is enabled, chosen or closed until a
     * value is set.
     */
    public ADStatus() {
    }

    /**
     * The getters return the fields as they are; values come from construction, NORMAL's static
     * block or whatever fills the fields when the JSON is read.
     */
    public boolean isGDTEnable() {
        return gdtEnable;
    }

    public boolean isAdMobEnable() {
        return adMobEnable;
    }

    public boolean isTTEnable() {
        return ttEnable;
    }

    public boolean isBDEnable() {
        return bdEnable;
    }

    public boolean isKSEnable() {
        return ksEnable;
    }

    public boolean isCreateTXAD() {
        return createTXAD;
    }

    public boolean isCreateTTAD() {
        return createTTAD;
    }

    public boolean isCreateGoogleAD() {
        return createGoogleAD;
    }

    public boolean isCreateKSAD() {
        return createKSAD;
    }

    public boolean isCreateBDAD() {
        return createBDAD;
    }

    public boolean isCloseAD() {
        return closeAD;
    }
}
