// Stand-in for the TT SDK (com.wett.cooperation.container): plain sign-in and billing for tests and the example, not the real SDK.
package com.wett.cooperation.container.bean;

public class GameInfo {
}
