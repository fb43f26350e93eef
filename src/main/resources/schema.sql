-- 每次启动执行（spring.sql.init.mode=always），只建不存在的表，种子数据用 INSERT IGNORE

CREATE TABLE IF NOT EXISTS smart_user (
  id INT NOT NULL AUTO_INCREMENT,
  card_no VARCHAR(64),
  name VARCHAR(64),
  identity_id INT,
  id_card VARCHAR(32),
  sex_id INT,
  department_id INT,
  head_image VARCHAR(512),
  grade VARCHAR(64),
  college VARCHAR(128),
  speciality VARCHAR(128),
  school_class INT,
  campus VARCHAR(128),
  dormitory_number VARCHAR(64),
  phone VARCHAR(32),
  affiliate VARCHAR(512),
  ship VARCHAR(64),
  title VARCHAR(64),
  address VARCHAR(255),
  nation VARCHAR(32),
  of_student VARCHAR(128),
  graduate VARCHAR(128),
  duties INT,
  time_group_id INT,
  is_push INT NOT NULL DEFAULT 0,
  is_cancel INT DEFAULT 0,
  open_id VARCHAR(128),
  x_open_id VARCHAR(128),
  gzh_open_id VARCHAR(128),
  xw_student_uid VARCHAR(128),
  bs_student_no VARCHAR(128),
  xw_teacher_code VARCHAR(128),
  bs_staff_code VARCHAR(128),
  deleted INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_visitor (
  id INT NOT NULL AUTO_INCREMENT,
  user_id INT,
  user_name VARCHAR(64),
  user_phone VARCHAR(32),
  user_number VARCHAR(64),
  peer_num INT,
  car_num VARCHAR(32),
  visit_reason VARCHAR(255),
  statu INT,
  visitor_time DATETIME,
  visitor_deadline DATETIME,
  respondent INT,
  responcode VARCHAR(64),
  respondent_name VARCHAR(64),
  respondent_phone VARCHAR(32),
  department_id INT,
  visitor_type INT,
  visitor_code VARCHAR(32),
  bs_order_no VARCHAR(128),
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_qrcode (
  id INT NOT NULL AUTO_INCREMENT,
  user_id INT,
  source_code TEXT,
  is_success INT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_score (
  id INT NOT NULL AUTO_INCREMENT,
  semester VARCHAR(64),
  grade VARCHAR(64),
  grade_id INT,
  school_class VARCHAR(64),
  school_class_id INT,
  card_no VARCHAR(64),
  user_id INT,
  name VARCHAR(64),
  subject_id INT,
  exam_type INT,
  score DECIMAL(6,2),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_grade (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(64),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_class (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(64),
  grade_id INT,
  class_uid VARCHAR(128),
  bs_class_no VARCHAR(128),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_department (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(128),
  parent_id INT NOT NULL DEFAULT 0,
  bs_department_no VARCHAR(128),
  deleted INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_identity (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(64),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_menu (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(64),
  deleted INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_apply (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(64),
  deleted INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_author_group (
  id INT NOT NULL,
  parent_id INT NOT NULL DEFAULT 0,
  name VARCHAR(64),
  user_id VARCHAR(1024),
  apply_id VARCHAR(512),
  update_time DATETIME,
  create_user VARCHAR(64),
  update_user VARCHAR(64),
  deleted INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_authority (
  id INT NOT NULL AUTO_INCREMENT,
  user_id INT,
  group_id INT,
  department_view VARCHAR(1024),
  department_manage VARCHAR(1024),
  create_time DATETIME,
  update_time DATETIME,
  create_user VARCHAR(64),
  update_user VARCHAR(64),
  deleted INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_notification (
  id INT NOT NULL AUTO_INCREMENT,
  user_id INT,
  type VARCHAR(64),
  title VARCHAR(255),
  content TEXT,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_warning (
  id INT NOT NULL AUTO_INCREMENT,
  type VARCHAR(64),
  location VARCHAR(255),
  statu INT NOT NULL DEFAULT 0,
  date_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_data_class (
  ds_cls_id INT NOT NULL AUTO_INCREMENT,
  ds_cls_name VARCHAR(64),
  ds_cls_driver VARCHAR(255),
  PRIMARY KEY (ds_cls_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_data_source (
  ds_id INT NOT NULL AUTO_INCREMENT,
  ds_cls_id INT,
  ds_name VARCHAR(128),
  ds_url VARCHAR(512),
  ds_user VARCHAR(128),
  ds_password VARCHAR(128),
  ds_status INT NOT NULL DEFAULT 0,
  ds_descrition VARCHAR(512),
  PRIMARY KEY (ds_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_data_source_log (
  id INT NOT NULL AUTO_INCREMENT,
  log_description VARCHAR(255),
  log_menu VARCHAR(255),
  log_action VARCHAR(255),
  log_type VARCHAR(32),
  log_ip VARCHAR(64),
  log_action_status INT NOT NULL DEFAULT 0,
  log_create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_data_task (
  tk_id INT NOT NULL AUTO_INCREMENT,
  tk_name VARCHAR(64),
  tk_dt_id INT,
  tk_ds_id_source INT,
  tk_sync_policy INT,
  tk_exchange_type INT,
  tk_sql TEXT,
  tk_ds_id_destination INT,
  tk_dest_table VARCHAR(255),
  tk_exchange_server VARCHAR(128),
  tk_exchange_server_id INT,
  tk_opt_cfg_auto_manual INT,
  tk_opt_cfg_rs_num INT,
  tk_opt_cfg_threads_num INT,
  tk_rs_incorrect_data INT,
  tk_ds_source_charset VARCHAR(16),
  tk_ds_destination_charset VARCHAR(16),
  tk_col_relationship TEXT,
  tk_cron VARCHAR(64),
  tk_manual_or_auto INT,
  tk_exe_type INT,
  tk_repeat_time VARCHAR(64),
  tk_activation INT NOT NULL DEFAULT 0,
  tk_deleted INT NOT NULL DEFAULT 0,
  tk_next_exe_time VARCHAR(32),
  tk_swapped_primary_keys INT NOT NULL DEFAULT 0,
  tk_debug_sql INT NOT NULL DEFAULT 0,
  tk_create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  tk_update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (tk_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_data_task_debug (
  e_id INT NOT NULL AUTO_INCREMENT,
  e_task_id INT,
  e_task_name VARCHAR(64),
  e_msg TEXT,
  e_num INT NOT NULL DEFAULT 1,
  e_date_time DATETIME,
  e_create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (e_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS smart_data_task_log (
  tk_log_id INT NOT NULL AUTO_INCREMENT,
  tk_log_task_id INT,
  tk_log_task_name VARCHAR(64),
  tk_log_dt_name VARCHAR(128),
  tk_log_ds_source_id INT,
  tk_log_ds_source_name VARCHAR(128),
  tk_log_ds_destination_id INT,
  tk_log_ds_destination_name VARCHAR(128),
  tk_log_dest_table VARCHAR(255),
  tk_log_exchange_server VARCHAR(128),
  tk_log_exchange_type VARCHAR(32),
  tk_log_auto_manual VARCHAR(32),
  tk_log_exe_type VARCHAR(32),
  tk_log_exe_status VARCHAR(32),
  tk_log_start_time DATETIME,
  tk_log_end_time DATETIME,
  tk_log_cost_time BIGINT NOT NULL DEFAULT 0,
  tk_log_read_rows INT NOT NULL DEFAULT 0,
  tk_log_insert_rows INT NOT NULL DEFAULT 0,
  tk_log_update_rows INT NOT NULL DEFAULT 0,
  tk_log_err_rows INT NOT NULL DEFAULT 0,
  tk_log_err_exception TEXT,
  tk_log_update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (tk_log_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 数据源类型：MariaDB 也走 MySQL Connector/J
INSERT IGNORE INTO smart_data_class (ds_cls_id, ds_cls_name, ds_cls_driver) VALUES
  (1, 'MySQL', 'com.mysql.cj.jdbc.Driver'),
  (2, 'MariaDB', 'com.mysql.cj.jdbc.Driver');

-- 身份，id = eIdentityStatu.getValue()：1 学生 2 教师 3 家长（名称用 UTF-8 十六进制，不受 JVM 默认编码影响）
INSERT IGNORE INTO smart_identity (id, name) VALUES
  (1, _utf8mb4 X'E5ADA6E7949F'),
  (2, _utf8mb4 X'E69599E5B888'),
  (3, _utf8mb4 X'E5AEB6E995BF');
