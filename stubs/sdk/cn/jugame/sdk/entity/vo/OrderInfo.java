// Stand-in for the Jugame SDK (cn.jugame.sdk): plain sign-in and billing for tests and the example, not the real SDK.
package cn.jugame.sdk.entity.vo;

public class OrderInfo {
}
