/*
 * Static JPA metamodel for TemplateInfoMessage: one attribute per mapped field, typed by the
 * field's boxed type (Long, Boolean, String). The persistence provider assigns these fields when
 * it starts up, and criteria queries use them to name entity attributes with a checked type. It
 * extends AbstractMessage_ to mirror the entity's superclass, so attributes declared there are
 * reached through that class.
 */
package com.fr.analysis.cloud.message;

import com.fr.log.message.AbstractMessage_;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The annotation ties this class to the entity, which tells the provider which static fields to
 * fill in.
 */
@StaticMetamodel(TemplateInfoMessage.class)
public abstract class TemplateInfoMessage_ extends AbstractMessage_ {

	/**
	 * The fields are volatile so that the provider's assignment on one thread is visible to
	 * queries running on other threads. Each one stays null until that assignment happens.
	 */
	public static volatile SingularAttribute<TemplateInfoMessage, Long> widgetNum;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> dsNum;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> mem0;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> submitNum;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> mem4;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> cNum;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> mem3;
	public static volatile SingularAttribute<TemplateInfoMessage, String> tid;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> mem2;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> mem1;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> sql3;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> sql2;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> sql4;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> compFormNum;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> sql1;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> sql0;
	public static volatile SingularAttribute<TemplateInfoMessage, String> tName;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> execute2;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> execute1;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> execute4;
	public static volatile SingularAttribute<TemplateInfoMessage, String> id;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> execute3;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> tSize;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> execute0;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> imgSize;
	/**
	 * The two flag attributes are Boolean; every other numeric attribute is Long, matching the
	 * primitive field types of the entity.
	 */
	public static volatile SingularAttribute<TemplateInfoMessage, Boolean> frozen;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> sheetNum;
	public static volatile SingularAttribute<TemplateInfoMessage, Long> formNum;
	public static volatile SingularAttribute<TemplateInfoMessage, Boolean> foldTree;

}
