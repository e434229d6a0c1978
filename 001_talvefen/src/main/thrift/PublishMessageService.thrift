namespace java com.talvefen.thrift.server.message

// A message another server pushes to users of this push server.
struct ThriftPublishMessage {
    1: string deviceId,
    2: string topic,
    3: i64 createDate,
    4: string data,
    5: string id,
    6: string ip,
    // comma-separated user ids, or tokens when ext is "push_by_token"
    7: string userId,
    8: string ext
}

service PublishMessageService {
    i32 publish(1: ThriftPublishMessage publishMessage)
}
