/*
 * Entity with no fields of its own; it has only what BaseObject gives.
 */
package com.cydedor.dotnet.entity;

import com.cydedor.hibernate.BaseObject;

public class User extends BaseObject {

}
