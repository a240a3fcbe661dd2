package unnamed;

/**
 * The products a licence is issued for. The file prefix names the licence files of a product.
 */
public enum ProjectType {

    MYSURVEYAPPLICATION("mysurvey", "MySurvey"),
    MYSURVEYPROJECT("mysurveyproject", "MySurvey Project"),
    MYSURVEYADMIN("mysurveyadmin", "MySurvey Admin");

    private final String filePrefix;
    private final String productName;

    ProjectType(String filePrefix, String productName) {
        this.filePrefix = filePrefix;
        this.productName = productName;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    @Override
    public String toString() {
        return productName;
    }
}
