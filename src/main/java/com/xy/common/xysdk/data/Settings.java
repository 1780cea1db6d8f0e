/*
 * Plain holder of server settings: the agreement version stored on consent and the notice text.
 */
package com.xy.common.xysdk.data;

public class Settings {
    public String agreementVersion;
    public String notice;
}
