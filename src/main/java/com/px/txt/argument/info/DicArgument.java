package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 餐品描述、桌台、做法、退菜原因等字典节点的一条
 */
public class DicArgument extends BaseTxtArgument {
    private static final String TAG = DicArgument.class.getSimpleName();

    private String id;// 编号
    private String name;// 名称
    private String code;// 助记码
    private String param4;// 附加参数4
    private String param5;// 附加参数5

    /**
     * Index order follows the field order above; any other index returns null.
     */
    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return id;
            case 1:
                return name;
            case 2:
                return code;
            case 3:
                return param4;
            case 4:
                return param5;
        }
        return null;
    }

    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                id = (String) value;
                break;
            case 1:
                name = (String) value;
                break;
            case 2:
                code = (String) value;
                break;
            case 3:
                param4 = (String) value;
                break;
            case 4:
                param5 = (String) value;
                break;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    @Override
    public String toString() {
        return "DicArgument{" + "id=" + id + ", " + "name=" + name + ", " + "code=" + code + ", " + "param4=" + param4 + ", " + "param5=" + param5 + "}";
    }
}
