/*
 * Declares an entity type that adds nothing to BaseObject.
 */
package com.cydedor.query;

import com.cydedor.hibernate.BaseObject;

public class AgreementItem extends BaseObject {

}
