/*
 * Defines the ClearNotifications GraphQL mutation for the Apollo runtime. The constructor captures
 * one ClearNotificationInput in a ClearNotificationsVariables, whose marshaller writes it under
 * the "input" variable, and queryDocument supplies the text sent to the server. For the response,
 * responseFieldMapper returns a ClearNotificationsDataMapper, which reads the clearNotifications
 * list and passes each element to a ClearNotificationMapper, producing immutable
 * ClearNotificationsData and ClearNotification values. Each value type can also write itself back
 * through a ResponseFieldMarshaller using the same FIELDS positions as its mapper, so the order in
 * FIELDS, the mapper and the marshaller must stay aligned.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import type.ClearNotificationInput;
import type.NotificationAction;

public final class ClearNotificationsMutation implements Mutation<ClearNotificationsMutation.ClearNotificationsData, ClearNotificationsMutation.ClearNotificationsData, ClearNotificationsMutation.ClearNotificationsVariables> {
  /**
   * Shared stateless name object; name() must match the operation name that follows the mutation
   * keyword in queryDocument.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "ClearNotifications";
    }
  };

  public final ClearNotificationsVariables variables;

  public ClearNotificationsMutation(ClearNotificationInput input) {
    // Null input is rejected here, before the variables are built, so
    // ClearNotificationsVariables.marshaller can call input.marshaller() without its own check.
    Utils.checkNotNull(input, "input == null");
    variables = new ClearNotificationsVariables(input);
  }

  public OperationName name() {
    return OPERATION_NAME;
  }

  public String operationId() {
    // Identifier tied to this operation's document; keep it in step with any change to the text
    // returned by queryDocument.
    return "4abf43f879636cd46042f157317196935d23e978cd33742d4f15046e490b1386";
  }

  public String queryDocument() {
    // The single input variable is wrapped in a list literal, [$input], so the server receives a
    // one-element list argument; the selection asks for the eight fields that
    // ClearNotification.FIELDS and its mapper expect, in the same order.
    return "mutation ClearNotifications($input: ClearNotificationInput!) {\n"
        + "  clearNotifications(input: [$input]) {\n"
        + "    __typename\n"
        + "    id\n"
        + "    action\n"
        + "    title\n"
        + "    description\n"
        + "    positiveButtonTitle\n"
        + "    negativeButtonTitle\n"
        + "    url\n"
        + "  }\n"
        + "}";
  }

  public ClearNotificationsVariables variables() {
    return variables;
  }

  public ResponseFieldMapper<ClearNotificationsData> responseFieldMapper() {
    return new ClearNotificationsData.ClearNotificationsDataMapper();
  }

  /**
   * Data and wrapped data are the same type, so the parsed data is returned unchanged.
   */
  public ClearNotificationsData wrapData(ClearNotificationsData data) {
    return data;
  }

  public static final class ClearNotificationsVariables extends Operation.Variables {
    /**
     * Insertion-ordered map from variable name to value, filled once by the constructor; transient
     * keeps it out of Java serialization.
     */
    public final transient Map<String, Object> valueMap = new LinkedHashMap<String, Object>();

    public final ClearNotificationInput input;

    public ClearNotificationsVariables(ClearNotificationInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so they cannot add or remove variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the whole input object under the name "input", matching $input in
          // queryDocument.
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  @SuppressWarnings("unused")
  public static class ClearNotificationsData implements Operation.Data {
    /**
     * Single entry: the required clearNotifications list field, whose argument map records that
     * input is a one-element list referring to the input variable, mirroring [$input] in the query
     * text.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forList("clearNotifications", "clearNotifications", new UnmodifiableMapBuilder<String, Object>(1)
          .put("input", "[{kind=Variable, variableName=input}]")
        .build()
      , false, Collections.emptyList())
    };

    public final List<ClearNotification> clearNotifications;

    /**
     * Lazily built toString result; stays null until the first toString call.
     */
    public volatile String $toString;

    public volatile int $hashCode;

    /**
     * Set only after $hashCode is written, and both are volatile, so a thread that sees true also
     * sees the stored hash; if two threads race, both compute and store the same value.
     */
    public volatile boolean $hashCodeMemoized;

    public ClearNotificationsData(List<ClearNotification> clearNotifications) {
      // The list is required, so equals, hashCode and the marshaller can dereference it without
      // null checks.
      this.clearNotifications = Utils.checkNotNull(clearNotifications, "clearNotifications == null");
    }

    public List<ClearNotification> getClearNotifications() {
      return this.clearNotifications;
    }

    @SuppressWarnings("SimplifiableIfStatement") @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }

      if (obj instanceof ClearNotificationsData) {
        ClearNotificationsData that = (ClearNotificationsData) obj;
        // Delegates to List.equals, which compares element by element with
        // ClearNotification.equals, so element order matters.
        return this.clearNotifications.equals(that.clearNotifications);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Seed 1, multiplied by 1000003 and XORed with the list hash; for an empty list, whose
        // hash is 1, the result is 1000003 ^ 1 = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= clearNotifications.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "clearNotifications=" + clearNotifications
          + "}";
      }
      return $toString;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        public void marshal(ResponseWriter writer) {
          // Each element is written through its own marshaller, one object per notification, in
          // list order.
          writer.writeList(FIELDS[0], clearNotifications, new ResponseWriter.ListWriter() {
            public void write(Object object, ResponseWriter.ListItemWriter writer) {
              writer.writeObject(((ClearNotification) object).marshaller());
            }
          });
        }
      };
    }

    public static final class ClearNotificationsDataMapper implements ResponseFieldMapper<ClearNotificationsData> {
      /**
       * One element mapper is created per data mapper and reused for every item in the list.
       */
      public final ClearNotification.ClearNotificationMapper clearNotificationMapper = new ClearNotification.ClearNotificationMapper();

      @Override
      public ClearNotificationsData map(ResponseReader reader) {
        // readList calls the ListReader once per array element; each element is read as an object
        // and turned into a ClearNotification by the shared element mapper.
        final List<ClearNotification> clearNotifications = reader.readList(FIELDS[0], new ResponseReader.ListReader<ClearNotification>() {
          @Override
          public ClearNotification read(ResponseReader.ListItemReader reader) {
            return reader.readObject(new ResponseReader.ObjectReader<ClearNotification>() {
              @Override
              public ClearNotification read(ResponseReader reader) {
                return clearNotificationMapper.map(reader);
              }
            });
          }
        });
        return new ClearNotificationsData(clearNotifications);
      }
    }
  }

  public static class ClearNotification {
    /**
     * Indexes 0 to 7 are used directly by both the marshaller and ClearNotificationMapper. Only
     * description and url are optional (true); the rest are required. action is declared as a
     * string because the enum travels by its constant name.
     */
    public static final ResponseField[] FIELDS = new ResponseField[] {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.emptyList()),
      ResponseField.forString("action", "action", null, false, Collections.emptyList()),
      ResponseField.forString("title", "title", null, false, Collections.emptyList()),
      ResponseField.forString("description", "description", null, true, Collections.emptyList()),
      ResponseField.forString("positiveButtonTitle", "positiveButtonTitle", null, false, Collections.emptyList()),
      ResponseField.forString("negativeButtonTitle", "negativeButtonTitle", null, false, Collections.emptyList()),
      ResponseField.forString("url", "url", null, true, Collections.emptyList())
    };

    public final String typename;

    public final String id;

    public final NotificationAction action;

    public final String title;

    public final String description;

    public final String positiveButtonTitle;

    public final String negativeButtonTitle;

    public final String url;

    public volatile String $toString;

    public volatile int $hashCode;

    public volatile boolean $hashCodeMemoized;

    public ClearNotification(String typename, String id,
        NotificationAction action, String title, String description,
        String positiveButtonTitle, String negativeButtonTitle,
        String url) {
      // Required fields are checked in declaration order and the first null one rejects
      // construction; description and url are stored as given and may be null.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.action = Utils.checkNotNull(action, "action == null");
      this.title = Utils.checkNotNull(title, "title == null");
      this.description = description;
      this.positiveButtonTitle = Utils.checkNotNull(positiveButtonTitle, "positiveButtonTitle == null");
      this.negativeButtonTitle = Utils.checkNotNull(negativeButtonTitle, "negativeButtonTitle == null");
      this.url = url;
    }

    public String getId() {
      return this.id;
    }

    @SuppressWarnings("SimplifiableIfStatement") @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }

      if (obj instanceof ClearNotification) {
        ClearNotification that = (ClearNotification) obj;
        // Required fields are compared with equals directly; the nullable description and url
        // treat two nulls as equal.
        return this.typename.equals(that.typename)
         && this.id.equals(that.id)
         && this.action.equals(that.action)
         && this.title.equals(that.title)
         && ((this.description == null) ? (that.description == null) : this.description.equals(that.description))
         && this.positiveButtonTitle.equals(that.positiveButtonTitle)
         && this.negativeButtonTitle.equals(that.negativeButtonTitle)
         && ((this.url == null) ? (that.url == null) : this.url.equals(that.url));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is folded in by multiplying by 1000003 and then XORing its hash, with null
        // fields contributing 0, so equal objects hash alike and field order affects the result.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= action.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= positiveButtonTitle.hashCode();
        h *= 1000003;
        h ^= negativeButtonTitle.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached after the first build; all fields are final, so the cached text keeps matching
        // them.
        $toString = "ClearNotification{"
          + "__typename=" + typename + ", "
          + "id=" + id + ", "
          + "action=" + action + ", "
          + "title=" + title + ", "
          + "description=" + description + ", "
          + "positiveButtonTitle=" + positiveButtonTitle + ", "
          + "negativeButtonTitle=" + negativeButtonTitle + ", "
          + "url=" + url
          + "}";
      }
      return $toString;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        public void marshal(ResponseWriter writer) {
          writer.writeString(FIELDS[0], typename);
          writer.writeString(FIELDS[1], id);
          // The enum is written by its constant name, the same form the mapper reads back.
          writer.writeString(FIELDS[2], action.name());
          writer.writeString(FIELDS[3], title);
          writer.writeString(FIELDS[4], description);
          writer.writeString(FIELDS[5], positiveButtonTitle);
          writer.writeString(FIELDS[6], negativeButtonTitle);
          writer.writeString(FIELDS[7], url);
        }
      };
    }

    public static final class ClearNotificationMapper implements ResponseFieldMapper<ClearNotification> {
      @Override
      public ClearNotification map(ResponseReader reader) {
        final String typename = reader.readString(FIELDS[0]);
        final String id = reader.readString(FIELDS[1]);
        final String actionName = reader.readString(FIELDS[2]);
        // action arrives as a string and is converted with NotificationAction.safeValueOf; a
        // missing action stays null, and the constructor then rejects it.
        final NotificationAction action = actionName != null ? NotificationAction.safeValueOf(actionName) : null;
        final String title = reader.readString(FIELDS[3]);
        final String description = reader.readString(FIELDS[4]);
        final String positiveButtonTitle = reader.readString(FIELDS[5]);
        final String negativeButtonTitle = reader.readString(FIELDS[6]);
        final String url = reader.readString(FIELDS[7]);
        // If the response lacks any required field, the constructor rejects the object.
        return new ClearNotification(typename, id, action, title, description, positiveButtonTitle, negativeButtonTitle, url);
      }
    }
  }
}
