/*
 * Each constant supplies the GraphQL name of one scalar through its own typeName body, while
 * javaType is shared by all of them.
 */
package type;

import com.apollographql.apollo.api.ScalarType;

/**
 * The AppSync scalars the operations read and write. Each travels as its JSON text form, so the
 * Java type of all of them is String.
 */
public enum CustomType implements ScalarType {
  AWSDATE {
    @Override
    public String typeName() {
      return "AWSDate";
    }
  },

  AWSDATETIME {
    @Override
    public String typeName() {
      return "AWSDateTime";
    }
  },

  AWSEMAIL {
    @Override
    public String typeName() {
      return "AWSEmail";
    }
  },

  AWSJSON {
    @Override
    public String typeName() {
      return "AWSJSON";
    }
  },

  AWSPHONE {
    @Override
    public String typeName() {
      return "AWSPhone";
    }
  },

  ID {
    @Override
    public String typeName() {
      return "ID";
    }
  };

  /**
   * Shared by every constant, so all these scalars are read and written as String. UpdateUserInput
   * writes dateOfBirth through AWSDATE this way.
   */
  @Override
  public Class javaType() {
    return String.class;
  }
}
