/*
 * Empty serializable type; it has no fields, getters or setters.
 */
package cn.mellerex.btsp.mobile.model;

import java.io.Serializable;

public class TbGreenwayPicWall implements Serializable {
}
