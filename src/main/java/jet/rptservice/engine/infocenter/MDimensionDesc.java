/*
 * Describes a measure dimension by name, base field, aggregation function and calculation type,
 * and maps function display names to the function type codes. Two descs are equal when function
 * type, calculation type and base field name all match, and the dimension name is ignored. The
 * hash uses only the base field, so descs on one field with different functions share a hash but
 * stay unequal.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;

public class MDimensionDesc {
    /**
     * 构造函数
     * 
     * @param dimensionName 该字段维度的名字
     * @param basedFieldName 该维度／字段所基于的字段名
     * @param functionType 基于该字段构建这个维度的时候所选取的计算方式(i.e. Count, Summary,...)
     * @param caculateType 如果该字段是基于Summary创建出来的维度，则该字段有相应的CaculateTape属性（i.e. %PTR, %ITR...）
     */
    public MDimensionDesc(String dimensionName, String basedFieldName, int functionType, int caculateType) {
        this.mdimensionName = dimensionName;
        // Stored upper-cased so that descs equal by case-insensitive name hash alike; a null field
        // name throws here.
        this.basedFieldName = basedFieldName.toUpperCase();
        this.functionType = functionType;
        this.caculateType = caculateType;
    }
    
    public int hashCode() {
        if (basedFieldName != null) {
            return basedFieldName.hashCode();
        } else {
            return super.hashCode();
        }
    }
    
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
            
        if (obj == null)
            return false;
            
        if (getClass() != obj.getClass())
            return false;
            
        final MDimensionDesc other = (MDimensionDesc) obj;
        // Example: Sum and Count on the same field carry FTYPE_SUMMARY 1 and FTYPE_COUNT 0, so
        // they are unequal despite having the same hash.
        return (functionType == other.functionType 
                && caculateType == other.caculateType 
                && basedFieldName.equalsIgnoreCase(other.basedFieldName));
    }
    
    public String getMdimensionName() {
        return mdimensionName;
    }
    
    public String getBasedFieldName() {
        return basedFieldName;
    }

    public int getFunctionType() {
        return functionType;
    }

    public int getCaculateType() {
        return caculateType;
    }

    // Function types
    
    public static final int FTYPE_COUNT           = 0;
    public static final int FTYPE_SUMMARY         = 1;
    public static final int FTYPE_MIN             = 2;
    public static final int FTYPE_MAX             = 3;
    public static final int FTYPE_DCNT            = 4;
    public static final int FTYPE_AVG             = 5;
    public static final int FTYPE_POPSTDDEV       = 6;
    public static final int FTYPE_POPVRNCE        = 7;
    public static final int FTYPE_STDDV           = 8;
    public static final int FTYPE_VRNCE           = 9;
    
    /**
     * Filled once at class load and keyed by display name, so "Sum" gives 1 (FTYPE_SUMMARY);
     * lookups are case-sensitive, and an unknown name returns null.
     */
    public static HashMap FunTypeMap = new HashMap(); 
    static {
        FunTypeMap.put("Count", new Integer(FTYPE_COUNT));
        FunTypeMap.put("Sum", new Integer(FTYPE_SUMMARY));
        FunTypeMap.put("Minimum", new Integer(FTYPE_MIN));
        FunTypeMap.put("Maximum", new Integer(FTYPE_MAX));
        FunTypeMap.put("DistinctCount", new Integer(FTYPE_DCNT));
        FunTypeMap.put("Average", new Integer(FTYPE_AVG));
        FunTypeMap.put("PopulationStdDev", new Integer(FTYPE_POPSTDDEV));
        FunTypeMap.put("PopulationVariance", new Integer(FTYPE_POPVRNCE));
        FunTypeMap.put("StdDev", new Integer(FTYPE_STDDV));
        FunTypeMap.put("Variance", new Integer(FTYPE_VRNCE));
    }
    
    private String mdimensionName;
    
    private String basedFieldName;
    
    private int functionType;
    
    private int caculateType;
}
