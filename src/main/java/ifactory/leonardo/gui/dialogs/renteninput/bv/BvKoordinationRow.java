/*
 * Mutable holder for the values of one row, with a getter and setter per field and no logic of its
 * own. Every field is an object type, so each starts as null. Setters accept null and store the
 * given reference without checks.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import java.util.Date;

public class BvKoordinationRow
{
   /**
    * The only fractional field; the other numeric fields hold whole numbers.
    */
   private Float ivGrad;
   /**
    * Stored as the given Date object, so later changes to that object by the caller also change
    * this row.
    */
   private Date von;
   private Date bis;
   private Integer validProJahr;
   private Integer erzielbaresEinkommen;
   private Integer entgangenerVerdienst;
   private Integer koordinationLimit;
   private Integer iv;
   private Integer uvMv;
   private Integer kv;
   private Integer weitereLohn;
   private Integer bv;
   /**
    * Free text; nothing here restricts which values are used.
    */
   private String rentenart;

   public Float getIvGrad()
   {
      return ivGrad;
   }

   public void setIvGrad(Float ivGrad)
   {
      this.ivGrad = ivGrad;
   }

   public Date getVon()
   {
      return von;
   }

   public void setVon(Date von)
   {
      this.von = von;
   }

   public Date getBis()
   {
      return bis;
   }

   public void setBis(Date bis)
   {
      this.bis = bis;
   }

   public Integer getValidProJahr()
   {
      return validProJahr;
   }

   public void setValidProJahr(Integer validProJahr)
   {
      this.validProJahr = validProJahr;
   }

   public Integer getErzielbaresEinkommen()
   {
      return erzielbaresEinkommen;
   }

   public void setErzielbaresEinkommen(Integer erzielbaresEinkommen)
   {
      this.erzielbaresEinkommen = erzielbaresEinkommen;
   }

   public Integer getEntgangenerVerdienst()
   {
      return entgangenerVerdienst;
   }

   public void setEntgangenerVerdienst(Integer entgangenerVerdienst)
   {
      this.entgangenerVerdienst = entgangenerVerdienst;
   }

   public Integer getKoordinationLimit()
   {
      return koordinationLimit;
   }

   public void setKoordinationLimit(Integer koordinationLimit)
   {
      this.koordinationLimit = koordinationLimit;
   }

   public Integer getIv()
   {
      return iv;
   }

   public void setIv(Integer iv)
   {
      this.iv = iv;
   }

   public Integer getUvMv()
   {
      return uvMv;
   }

   public void setUvMv(Integer uvMv)
   {
      this.uvMv = uvMv;
   }

   public Integer getKv()
   {
      return kv;
   }

   public void setKv(Integer kv)
   {
      this.kv = kv;
   }

   public Integer getWeitereLohn()
   {
      return weitereLohn;
   }

   public void setWeitereLohn(Integer weitereLohn)
   {
      this.weitereLohn = weitereLohn;
   }

   public Integer getBv()
   {
      return bv;
   }

   public void setBv(Integer bv)
   {
      this.bv = bv;
   }

   public String getRentenart()
   {
      return rentenart;
   }

   public void setRentenart(String rentenart)
   {
      this.rentenart = rentenart;
   }

}
