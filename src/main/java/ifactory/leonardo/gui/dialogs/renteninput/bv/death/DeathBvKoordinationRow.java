/*
 * Plain mutable holder for one row of the coordination table: a von–bis period,
 * mutmasslichVerdienst, koordinationLimit, the iv, uvMv, weitereLohn and bv amounts, and a
 * rentenart text. It has no validation or defaults.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import java.util.Date;

public class DeathBvKoordinationRow {
	/**
	 * Dates are stored and returned as the same object references, so mutating a Date outside also
	 * changes the row.
	 */
	private Date von;
	private Date bis;
	/**
	 * Amounts are Integer wrappers and stay null until they are set, so readers must handle null.
	 */
	private Integer mutmasslichVerdienst;
	private Integer koordinationLimit;
	private Integer iv;
	private Integer uvMv;
	private Integer weitereLohn;
	private Integer bv;
	private String rentenart;

	public Date getVon() {
		return this.von;
	}

	public void setVon(Date von) {
		this.von = von;
	}

	public Date getBis() {
		return this.bis;
	}

	public void setBis(Date bis) {
		this.bis = bis;
	}

	public Integer getMutmasslichVerdienst() {
		return this.mutmasslichVerdienst;
	}

	public void setMutmasslichVerdienst(Integer mutmasslichVerdienst) {
		this.mutmasslichVerdienst = mutmasslichVerdienst;
	}

	public Integer getKoordinationLimit() {
		return this.koordinationLimit;
	}

	public void setKoordinationLimit(Integer koordinationLimit) {
		this.koordinationLimit = koordinationLimit;
	}

	public Integer getIv() {
		return this.iv;
	}

	public void setIv(Integer iv) {
		this.iv = iv;
	}

	public Integer getUvMv() {
		return this.uvMv;
	}

	public void setUvMv(Integer uvMv) {
		this.uvMv = uvMv;
	}

	public Integer getWeitereLohn() {
		return this.weitereLohn;
	}

	public void setWeitereLohn(Integer weitereLohn) {
		this.weitereLohn = weitereLohn;
	}

	public Integer getBv() {
		return this.bv;
	}

	public void setBv(Integer bv) {
		this.bv = bv;
	}

	public String getRentenart() {
		return this.rentenart;
	}

	public void setRentenart(String rentenart) {
		this.rentenart = rentenart;
	}

}
