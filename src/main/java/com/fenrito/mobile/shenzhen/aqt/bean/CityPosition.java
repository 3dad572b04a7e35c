/*
 * Value object for one position entry: a name plus image id, flag, port id and allsitesign, all
 * Integer wrappers that may be null. The constructors of growing arity fill a leading run of
 * fields and leave the rest null. Because it is Serializable, a whole instance can be handed over
 * through Java serialization.
 */
package com.fenrito.mobile.shenzhen.aqt.bean;

import java.io.Serializable;

public class CityPosition implements Serializable{
	/**
	 * A declared id stops the runtime from deriving one from the class shape, so adding members
	 * keeps earlier serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private Integer imgId;
	private Integer flag;
	private Integer portId;
	private Integer allsitesign ;

	public  String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getImgId() {
		return imgId;
	}
	public void setImgId(Integer imgId) {
		this.imgId = imgId;
	}
	/**
	 * Returns the same field as getFlag; both exist so either accessor style finds the value.
	 */
	public Integer isFlag() {
		return flag;
	}
	public void setFlag(Integer flag) {
		this.flag = flag;
	}
	public Integer getFlag() {
		return flag;
	}
	public Integer getPortId() {
		return portId;
	}public void setPortId(Integer portId) {
		this.portId = portId;
	}public CityPosition(String name, Integer imgId, Integer flag) {
		super();
		this.name = name;
		this.imgId = imgId;
		this.flag = flag;
	}public CityPosition(String name, Integer imgId, Integer flag, Integer portId) {
		super();
		this.name = name;
		this.imgId = imgId;
		this.flag = flag;
		this.portId = portId;
	}
	public CityPosition(String name, Integer imgId, Integer flag,
			Integer portId, Integer allsitesign) {
		super();
		this.name = name;
		this.imgId = imgId;
		this.flag = flag;
		this.portId = portId;
		this.allsitesign = allsitesign;
	}
	public CityPosition() {
		super();
	}
	public Integer getAllsitesign() {
		return allsitesign;
	}
	public void setAllsitesign(Integer allsitesign) {
		this.allsitesign = allsitesign;
	}
}
