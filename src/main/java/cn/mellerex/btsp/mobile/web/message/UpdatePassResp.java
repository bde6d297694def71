/*
 * Adds no fields; the outcome shows only in ResponseMsg's code.
 */
package cn.mellerex.btsp.mobile.web.message;

public class UpdatePassResp extends ResponseMsg {
}
