/*
 * Message type constants in two prefix groups, s2c and c2s. Each value comes from
 * StringDecoder.decode during class initialization. CreateOrder, GetOrder and GetPMaxConfig each
 * have both a c2s and an s2c constant, and the other entries exist only as s2c.
 */
package net.renvatec;

import codec.StringDecoder;

/**
 * The initializers are method calls, not constant expressions, so these fields cannot be used as
 * switch case labels and must be compared with equals.
 */
public class ProtocolTypes {
    /**
     * echo
     */
    public static final String s2cEcho= StringDecoder.decode(new byte[]{}, "");
    /**
     * 注册登录
     */
    public static final String s2cRegLogin= StringDecoder.decode(new byte[]{}, "");
    /**
     * 信息
     */
    public static final String s2cInfo= StringDecoder.decode(new byte[]{}, "");
    /**
     * 心跳
     */
    public static final String s2cHeartbeat= StringDecoder.decode(new byte[]{}, "");
    /**
     * 下发校验Token
     */
    public static final String s2cVerifyToken= StringDecoder.decode(new byte[]{}, "");
    /**
     * 检验购买令牌
     */
    public static final String s2cIapVerifyToken= StringDecoder.decode(new byte[]{}, "");
    /**
     * 消耗商品
     */
    public static final String s2cConsumeIapItem= StringDecoder.decode(new byte[]{}, "");
    /**
     * 创建商品订单
     */
    public static final String c2sCreateOrder= StringDecoder.decode(new byte[]{}, "");
    /**
     * 下发创建商品订单结果
     */
    public static final String s2cCreateOrder= StringDecoder.decode(new byte[]{}, "");
    /**
     * 获取商品订单
     */
    public static final String c2sGetOrder= StringDecoder.decode(new byte[]{}, "");
    /**
     * 下发获取商品订单结果
     */
    public static final String s2cGetOrder= StringDecoder.decode(new byte[]{}, "");
    /**
     * 推送礼品卡信息
     */
    public static final String s2cPushGiftCardInfo= StringDecoder.decode(new byte[]{}, "");
    /**
     * 获取PMax配置
     */
    public static final String c2sGetPMaxConfig= StringDecoder.decode(new byte[]{}, "");
    /**
     * 下发PMax配置
     */
    public static final String s2cGetPMaxConfig= StringDecoder.decode(new byte[]{}, "");
    /**
     * 更新订单状态
     */
    public static final String s2cUpdateOrderState= StringDecoder.decode(new byte[]{}, "");
}
