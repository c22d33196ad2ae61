/*
 * Public fields with defaults, which stay in place when a JSON entry omits them.
 */
package gson.config.bean.local;

/**
 * A virtual id of a slot's own-promotion platform (an element of DAUAdzBaseConfig.admobPlatVirIds).
 */
public class VirIds {
    public int platformId = 0;
    public int pPlatId = 0;
    public String virId = "";
}
