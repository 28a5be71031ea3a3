/*
 * Holds one log record about an entity as a plain bean: each field has a getter that returns it
 * and a setter that replaces it, with no checks, so null passes through unchanged. The class adds
 * no behaviour to BaseObject beyond these properties, so any meaning of the values depends on the
 * code that fills and reads them.
 */
package com.cydedor.log.entity;

import com.cydedor.hibernate.BaseObject;

public class BaseLogEntity extends BaseObject {
   private static final long serialVersionUID = 7233353826501574753L;
   private String logEntityId;
   private Long recordVersion;
   private String entityId;
   private String logEntityName;
   /**
    * Free text stored as given; no length or content rule is applied here.
    */
   private Long logActionType;
   private String logEntityRemark;
   
   public String getLogEntityId() {
       return logEntityId;
   }

   public void setLogEntityId(String logEntityId) {
       this.logEntityId = logEntityId;
   }

   public Long getRecordVersion() {
       return recordVersion;
   }

   public void setRecordVersion(Long recordVersion) {
       this.recordVersion = recordVersion;
   }

   public String getEntityId() {
       return entityId;
   }

   public void setEntityId(String entityId) {
       this.entityId = entityId;
   }

   public String getLogEntityName() {
       return logEntityName;
   }

   public void setLogEntityName(String logEntityName) {
       this.logEntityName = logEntityName;
   }

   public Long getLogActionType() {
       return logActionType;
   }

   public void setLogActionType(Long logActionType) {
       this.logActionType = logActionType;
   }

   public String getLogEntityRemark() {
       return logEntityRemark;
   }

   public void setLogEntityRemark(String logEntityRemark) {
       this.logEntityRemark = logEntityRemark;
   }
   

}
