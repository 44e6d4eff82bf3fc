/*
 * Describes one country record that is read from JSON and stored as a row of a table in its own
 * database, both through annotations from the com.xiaotian model and serializer packages. Each
 * stored field names a camelCase JSON key and a snake_case column, so a parsed object and a table
 * row share one shape without conversion code here. Every getter and setter reads or writes one
 * field and checks nothing, so any rules on the values lie with the code that fills them. The
 * table is reached through the content path and authority declared on the class.
 */
package com.talretra.englishdictumstory.database;

import com.xiaotian.model.SQLColumn;
import com.xiaotian.model.SQLColumnType;
import com.xiaotian.model.SQLEntity;
import com.xiaotian.model.SQLId;
import com.xiaotian.model.SQLTable;
import com.xiaotian.model.provider.SQLContentProvider;
import com.xiaotian.serializer.json.JSONEntity;
import com.xiaotian.serializer.json.JSONField;

@SQLEntity
@SQLTable(name = "table_nationality", version = 3, databaseName = "nationality.db",
        databaseType = SQLTable.DatabaseNameType.CONSTANT)
@SQLContentProvider(contentPath = "nationality", authorities = "com.talretra.everydayenglish.database.Nationality")
@JSONEntity
public class Nationality {

    @SQLId
    @JSONField(name = "id")
    private Integer id;

    /**
     * Area, like the population size below, is held as text, so any units or formatting in the
     * source value are kept as they came and must be parsed before comparing.
     */
    @JSONField(name = "area")
    @SQLColumn(name = "area", type = SQLColumnType.TEXT)
    private String area;

    @JSONField(name = "capital")
    @SQLColumn(name = "capital", type = SQLColumnType.TEXT)
    private String capital;

    @JSONField(name = "description")
    @SQLColumn(name = "description", type = SQLColumnType.TEXT)
    private String description;

    /**
     * The JSON key and the column name are separate strings, here descriptionUrl and
     * description_url, so a rename must change each on purpose.
     */
    @JSONField(name = "descriptionUrl")
    @SQLColumn(name = "description_url", type = SQLColumnType.TEXT)
    private String descriptionUrl;

    @JSONField(name = "name")
    @SQLColumn(name = "name", type = SQLColumnType.TEXT)
    private String name;

    @JSONField(name = "nameTranslate")
    @SQLColumn(name = "name_translate", type = SQLColumnType.TEXT)
    private String nameTranslate;

    /**
     * Text identifier kept apart from the integer row key id; nothing in the class links the two.
     */
    @JSONField(name = "nationalityId")
    @SQLColumn(name = "nationality_id", type = SQLColumnType.TEXT)
    private String nationalityId;

    @JSONField(name = "notes")
    @SQLColumn(name = "notes", type = SQLColumnType.TEXT)
    private String notes;

    @JSONField(name = "politicalSystem")
    @SQLColumn(name = "political_system", type = SQLColumnType.TEXT)
    private String politicalSystem;

    @JSONField(name = "populationSize")
    @SQLColumn(name = "population_size", type = SQLColumnType.TEXT)
    private String populationSize;

    @JSONField(name = "shortName")
    @SQLColumn(name = "short_name", type = SQLColumnType.TEXT)
    private String shortName;

    @JSONField(name = "shortNameTranslate")
    @SQLColumn(name = "short_name_translate", type = SQLColumnType.TEXT)
    private String shortNameTranslate;

    /**
     * The default of 0 is declared on the column only, so a Nationality built in code holds null
     * here until setType runs, and unboxing getType() would then throw.
     */
    @JSONField(name = "type")
    @SQLColumn(name = "type", type = SQLColumnType.INTEGER, defaultValue = "0")
    private Integer type;



    /**
     * Marked persistent = false, so it has a JSON key but no column; it gives its key through the
     * annotation's value instead of name =.
     */
    @JSONField("updateType")
    @SQLColumn(persistent = false)
    private String updateType;



    public String getArea() {
        return area;
    }

    public String getCapital() {
        return capital;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameTranslate() {
        return nameTranslate;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public String getNotes() {
        return notes;
    }

    public String getPoliticalSystem() {
        return politicalSystem;
    }

    public String getPopulationSize() {
        return populationSize;
    }

    public String getShortName() {
        return shortName;
    }

    public String getShortNameTranslate() {
        return shortNameTranslate;
    }

    public Integer getType() {
        return type;
    }


    /**
     * Since the field has no column, a Nationality read back from the table carries null here
     * unless the caller sets it again.
     */
    public String getUpdateType() {
        return updateType;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameTranslate(String nameTranslate) {
        this.nameTranslate = nameTranslate;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPoliticalSystem(String politicalSystem) {
        this.politicalSystem = politicalSystem;
    }

    public void setPopulationSize(String populationSize) {
        this.populationSize = populationSize;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setShortNameTranslate(String shortNameTranslate) {
        this.shortNameTranslate = shortNameTranslate;
    }

    public void setType(Integer type) {
        this.type = type;
    }


    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

}
