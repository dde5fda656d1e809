/*
 * Holds a name, a token and nullable bounds set by the constructor. The no-argument form leaves
 * all four null, and only name and token have getters.
 */
package request;

public class RequestParams {


    private String token;
    private String name;

    private Integer minValue;



    private Integer maxValue;




    public RequestParams(String name,Integer minValue,Integer maxValue, String token) {
        this.token = token;
        this.name = name;
        this.minValue=minValue;
        this.maxValue=maxValue;
    }

    public String getToken() {
        return token;
    }


    public RequestParams() {
    }

    public String getName() {
        return name;
    }
}
