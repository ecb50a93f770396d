// Stands in for DBFlow's IProperty (not served): a column as it is written in SQL.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    String getQuery();
}
