package com.cydedor.log;

import com.cydedor.log.entity.BaseLogEntity;
import com.cydedor.log.entity.BaseLogEntityProp;
import com.cydedor.log.entity.BaseLogHeader;

/**
 * 日志管理中的所用到的操作模块定义属性接口
 */

public interface LogModuleProp {

  /**
   * 返回对像的物理主键字段名
   * @return String
   */
  public String getPhysicsPK();

  /**
   * 生成相应的头信息，此头信息对应MODMLOGHEAD表
   * @return BaseLogHeader
   */
  public BaseLogHeader newLogHeaderInstance();

  /**
   * 生成相应的主表信息，此主表信息对应MODMLOGMASTER表
   * @return BaseLogEntity
   */
  public BaseLogEntity newLogEntityInstance();

  /**
   * 生成相应的明细表信息，此明细信息对应MODMLOGDETAIL表
   * @return BaseLogEntityProp
   */
  public BaseLogEntityProp newLogEntityPropInstance();

  /**
   * 返回此日志记录的主表的相应ENTITY类
   * 这个返回值必需是此模块在数据库中对应的表所生成的hibernater类
   * @return Class
   */
  public Class getMasterEntityClass();

  /**
   * 返回此日志对应的MODULE的CODE
   * @return String
   */
  public String getModuleCode();
  
  /**
   * 由指定的执行类判断此次日志执行是否对后置通知的要求<br>
   * 判断标准是此执行类的对像或它的字段是否实现BaseVOObject这个接口来
   * @param exeObj Object
   * @return boolean
   */
  public boolean isAfterLogSpecialArg(Object exeObj);  
  

}
